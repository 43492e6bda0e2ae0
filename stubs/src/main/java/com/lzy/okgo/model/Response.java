// Stand-in replacement for OkGo (com.lzy.okgo), written for this project: only the members the app calls,
// a file download on okhttp3.
package com.lzy.okgo.model;

/**
 * The result handed to a callback: the downloaded file, or null on an error.
 */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
