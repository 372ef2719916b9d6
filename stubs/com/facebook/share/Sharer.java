// Stand-in for the Facebook SDK (sharing service, not rebuilt).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
