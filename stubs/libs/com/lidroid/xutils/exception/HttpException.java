/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), which no package registry
 * serves. Written from this app's callers, which receive it in RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * Only the message-and-cause constructor exists here, and there is no exception code. xUtils's
 * HttpException also offers getExceptionCode for the HTTP status.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
