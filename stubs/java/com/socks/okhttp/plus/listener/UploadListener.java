// Stands in for OkHttpPlus's UploadListener. The uploader calls onResponse, onFailure(Request,
// IOException) and onProgress on OkHttp's thread; by default they hop to the main thread and call
// onSuccess, onFailure(Exception) and onUIProgress. Subclasses may override them to stay off it.
package com.socks.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.socks.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class UploadListener {

    /** A 2xx response; its body is still unread. */
    public abstract void onSuccess(Response response);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    public void onResponse(final Response response) {
        post(() -> onSuccess(response));
    }

    public void onFailure(Request request, final IOException e) {
        post(() -> onFailure((Exception) e));
    }

    public void onProgress(final Progress progress) {
        post(() -> onUIProgress(progress));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
