package com.lanletix.qianxun.net;

import com.socks.okhttp.plus.OkHttpProxy;

/**
 * Multipart upload of one or more files in one request: url(...).file(pairs...).start(listener).
 * Results reach the listener's onResponse / onFailure(Request, IOException) on OkHttp's thread.
 */
public class OkHttpUpload {

    public static OkHttpProxy.UploadBuilder multiUpload() {
        return OkHttpProxy.upload();
    }
}
