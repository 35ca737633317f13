package com.lanletix.qianxun.net;

import com.socks.okhttp.plus.OkHttpProxy;

import java.util.Map;

import okhttp3.Response;

/** Synchronous form POST, for worker threads. */
public class HttpRequest {

    private static final String HTTP_ERROR = "http_error";

    /** Returns the body of a 2xx answer, else HTTP_ERROR. */
    public String performPost(String url, Map<String, String> params) {
        try (Response response = OkHttpProxy.post().url(url).setParams(params).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            // reported as HTTP_ERROR
        }
        return HTTP_ERROR;
    }
}
