// Stands in for OkHttpPlus's OkCallback: an okhttp3 Callback that parses a 2xx body off the main
// thread and hands the result, or the failure, to the app on the main thread.
package com.socks.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkCallback<T> implements Callback {

    /** Turns a successful response into the value given to onSuccess. */
    public interface Parser<T> {
        T parse(Response response) throws IOException;
    }

    private final Parser<T> parser;

    public OkCallback(Parser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        if (!call.isCanceled()) {
            post(() -> onFailure((Throwable) e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            final T result = response.isSuccessful() ? parser.parse(response) : null;
            if (call.isCanceled()) {
                return;
            }
            if (result != null) {
                post(() -> onSuccess(code, result));
            } else {
                post(() -> onFailure(new IOException("HTTP " + code)));
            }
        } catch (final IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
