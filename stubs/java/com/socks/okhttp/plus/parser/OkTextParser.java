// Stands in for OkHttpPlus's OkTextParser: the response body as a string.
package com.socks.okhttp.plus.parser;

import com.socks.okhttp.plus.callback.OkCallback;

import java.io.IOException;

import okhttp3.Response;

public class OkTextParser implements OkCallback.Parser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
