package com.platform.usercenter.cachewebview;

/**
 * Receives the log lines of the web cache interceptor.
 */
public interface CacheLogInterface {
    void log(String msg);
}
