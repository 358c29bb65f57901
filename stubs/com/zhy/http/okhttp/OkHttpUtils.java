/*
 * Builders collect a URL, headers and one body into an OkHttp request, and RequestCall sends it
 * asynchronously, parses on OkHttp's thread and posts the outcome to the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils 2.6 (com.zhy), which no registry serves: the postString() and
 * postFile() builders that the app calls, sent through OkHttp 3. The Callback runs on the main
 * thread; a reply that is not 2xx goes to onError. The request id is always 0.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostBuilder postString() {
        return new PostBuilder(MediaType.parse("text/plain;charset=utf-8"));
    }

    public static PostBuilder postFile() {
        return new PostBuilder(MediaType.parse("application/octet-stream"));
    }

    public static class PostBuilder {
        private final Request.Builder request = new Request.Builder();
        private MediaType mediaType;
        private String content;
        private File file;

        PostBuilder(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public PostBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostBuilder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public PostBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostBuilder file(File file) {
            this.file = file;
            return this;
        }

        public RequestCall build() {
            // One builder serves both kinds, and a set file wins over content, where the library
            // has separate string and file builders.
            RequestBody body = file != null ? RequestBody.create(mediaType, file)
                    : RequestBody.create(mediaType, content);
            return new RequestCall(request.post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response, 0);
                        main.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        main.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
