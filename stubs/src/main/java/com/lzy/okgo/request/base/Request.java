// Stand-in replacement for OkGo (com.lzy.okgo), written for this project: only the members the app calls,
// a file download on okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * A GET of url. execute runs it on okhttp's threads and reports start, progress and the result
 * to the callback on the main thread.
 */
public abstract class Request<T, R extends Request> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request<File, ? extends Request> request = (Request<File, ? extends Request>) (Request) this;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(url).tag(tag).build();
        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        postError(main, callback);
                        return;
                    }
                    final File file = callback.convertResponse(r);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<>(file));
                        }
                    });
                } catch (IOException e) {
                    postError(main, callback);
                }
            }
        });
    }

    /**
     * Every failure reaches onError with a null body and no exception, whether it comes from the
     * network, a non-2xx status or writing the file, unlike OkGo, whose error Response also
     * carries the exception.
     */
    private static void postError(Handler main, final FileCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<File>(null));
            }
        });
    }
}
