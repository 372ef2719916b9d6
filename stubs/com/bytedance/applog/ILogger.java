// Stand-in for the AppLog analytics SDK (analytics service, not rebuilt).
package com.bytedance.applog;

public interface ILogger {
    void log(String s, Throwable throwable);
}
