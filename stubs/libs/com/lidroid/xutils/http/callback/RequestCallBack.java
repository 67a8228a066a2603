/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback), which no package
 * registry serves. Written from this app's callers. The stand-in HttpUtils calls every method on
 * the main thread: onStart first, then onLoading while a body goes up or a download comes down,
 * then onSuccess or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
