/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), which no package registry serves.
 * Written from this app's callers: they read the public field result (the body text, or the saved
 * file of a download).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result is carried. xUtils's ResponseInfo also holds the status code, the reason
     * phrase and whether the result came from the cache.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + "}";
    }
}
