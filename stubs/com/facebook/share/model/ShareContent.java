// Stand-in for the Facebook SDK (sharing service, not rebuilt).
package com.facebook.share.model;

public abstract class ShareContent {
}
