// Stand-in replacement for OkGo (com.lzy.okgo), written for this project: only the members the app calls,
// a file download on okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }
}
