/* Replacement for the xUtils 2 library (not served by any registry): the members the app calls, doing the work for real. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, HEAD
    }
}
