/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), which no package registry
 * serves. This app only names its nested HttpMethod.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST exist here. xUtils's HttpMethod also lists PUT, DELETE, HEAD and other
         * methods.
         */
        GET, POST
    }
}
