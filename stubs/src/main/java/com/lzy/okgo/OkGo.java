// Stand-in replacement for OkGo (com.lzy.okgo), written for this project: only the members the app calls,
// a file download on okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
