// Stands in for OkHttpPlus's OkHttpProxy (com.socks.okhttp.plus), which no registry serves:
// get/post/upload request builders on one shared okhttp3 client, and cancel by tag.
package com.socks.okhttp.plus;

import android.util.Pair;

import com.socks.okhttp.plus.listener.UploadListener;
import com.socks.okhttp.plus.model.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpProxy {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static UploadBuilder upload() {
        return new UploadBuilder();
    }

    /** Cancels the queued and running calls whose request carries this tag (an OkCallback then reports nothing). */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = CLIENT.dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** GET (params go to the query) or form-encoded POST. Null values are left out. */
    public static class RequestBuilder {
        private final boolean post;
        private final Map<String, String> params = new IdentityHashMap<>();
        private String url;
        private Object tag;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Call enqueue(Callback callback) {
            Call call = newCall();
            call.enqueue(callback);
            return call;
        }

        /** Runs the request on the calling thread. */
        public Response execute() throws IOException {
            return newCall().execute();
        }

        private Call newCall() {
            Request.Builder request = new Request.Builder().tag(tag);
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) query.addQueryParameter(e.getKey(), e.getValue());
                }
                request.url(query.build());
            }
            return CLIENT.newCall(request.build());
        }
    }

    /**
     * Multipart POST, one part per file (part name = pair.first, filename = the file's name, type
     * guessed from the name). Results go to UploadListener.onResponse / onFailure(Request,
     * IOException) on OkHttp's thread, progress to UploadListener.onProgress.
     */
    public static class UploadBuilder {
        private final List<Pair<String, File>> files = new ArrayList<>();
        private String url;
        private int writeTimeOutMinutes;

        public UploadBuilder url(String url) {
            this.url = url;
            return this;
        }

        @SafeVarargs
        public final UploadBuilder file(Pair<String, File>... files) {
            for (Pair<String, File> f : files) this.files.add(f);
            return this;
        }

        public UploadBuilder setWriteTimeOut(int minutes) {
            this.writeTimeOutMinutes = minutes;
            return this;
        }

        public Call start(final UploadListener listener) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Pair<String, File> f : files) {
                String type = URLConnection.getFileNameMap().getContentTypeFor(f.second.getName());
                multipart.addFormDataPart(f.first, f.second.getName(), RequestBody.create(
                        MediaType.parse(type != null ? type : "application/octet-stream"), f.second));
            }
            OkHttpClient client = writeTimeOutMinutes > 0
                    ? CLIENT.newBuilder().writeTimeout(writeTimeOutMinutes, TimeUnit.MINUTES).build() : CLIENT;
            Request request = new Request.Builder().url(url)
                    .post(new ProgressBody(multipart.build(), listener)).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure(call.request(), e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        listener.onResponse(response);
                    } else {
                        response.close();
                        listener.onFailure(call.request(), new IOException("HTTP " + response.code()));
                    }
                }
            });
            return call;
        }
    }

    /** Counts the bytes written and reports each new whole percent. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadListener listener;

        ProgressBody(RequestBody body, UploadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = total > 0 ? written * 100 / total : 0;
                    if (now != percent) {
                        percent = now;
                        listener.onProgress(new Progress(written, total));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
