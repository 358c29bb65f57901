/*
 * Sends POST requests and hands the outcome to a callback the caller supplies. Each method first
 * checks connectivity through the application instance; with no network it reports a
 * NoNetworkException to the callback at once and sends nothing. Map and object payloads are
 * serialized to JSON with fastjson and sent as application/json in UTF-8. Most requests carry a
 * gid header, and file uploads go either as a raw body or as a multipart form.
 */
package com.sysavik.mline.common.util;

import com.alibaba.fastjson.JSONObject;
import com.sysavik.mline.base.BaseApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import timber.log.Timber;

public class HttpUtil {

    public static void PostWithJson(final String url, final String parameter, final Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            // Passing null as the call and -1 as the id means the callback's error handler must
            // cope with a null call.
            callback.onError(null, new NetworkUtil.NoNetworkException(), -1);
            return;
        }

        // The parameter string is sent as is, so it must already be valid JSON.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .content(parameter)
                .build()
                .execute(callback);
    }

    public static void PostWithMap(final String url, Map data, final Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            callback.onError(null, new NetworkUtil.NoNetworkException(), -1);
            return;
        }

        Timber.d("para_body : " + JSONObject.toJSONString(data));

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .content(JSONObject.toJSONString(data))
                .build()
                .execute(callback);
    }

    public static void PostWithMap(final String url, final String gid, Map data, final Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            callback.onError(null, new NetworkUtil.NoNetworkException(), -1);
            return;
        }

        Timber.d("para_body : " + JSONObject.toJSONString(data));

        // Unlike the overload above, this one also sends gid as a header.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("gid", gid)
                .url(url)
                .content(JSONObject.toJSONString(data))
                .build()
                .execute(callback);
    }

    /**
     * Accepts any object fastjson can serialize and, unlike the map variants, does not log the
     * body.
     */
    public static void post(final String url, final String gid, Object data, final Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            callback.onError(null, new NetworkUtil.NoNetworkException(), -1);
            return;
        }

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("gid", gid)
                .url(url)
                .content(JSONObject.toJSONString(data))
                .build()
                .execute(callback);
    }

    public static void PostFile(final String url,
                                final String gid,
                                File file,
                                final Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            callback.onError(null, new NetworkUtil.NoNetworkException(), -1);
            return;
        }

        // postFile sends the file itself as the request body rather than as a named form field.
        OkHttpUtils
                .postFile()
                .addHeader("gid", gid)
                .url(url)
                .file(file)
                .build()
                .execute(callback);
    }

    public static void PostPicture(final String url, final String gid, File file, final okhttp3.Callback callback){

        if (!NetworkUtil.isConnected(BaseApp.getInstance())){
            // This variant takes a plain OkHttp callback, whose failure method gets a null call
            // here.
            callback.onFailure(null, new NetworkUtil.NoNetworkException());
            return;
        }

        // A new client is built for each upload, so it shares no connection pool or settings with
        // the OkHttpUtils calls above.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The server receives one form field named file, carrying the image as image/jpeg under
        // its original file name.
        builder.addFormDataPart("file",
                file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder().url(url)
                .addHeader("gid", gid)
                .post(requestBody)
                .build();

        // enqueue returns at once; the callback runs later on an OkHttp worker thread, not the
        // main thread.
        client.newCall(request).enqueue(callback);
    }
}
