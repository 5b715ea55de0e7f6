/*
 * Uploads one file, with optional text fields, through a client shared by every instance, and
 * passes progress and the result to a listener supplied by the caller. postUpRequest builds the
 * multipart body and wraps it in ProgressBody, so each chunk written to the network raises
 * onUpFile. It then enqueues the call, and the callback turns a reply that is not 2xx into a
 * failure. The listener must expect calls from a background thread.
 */
package com.dorsavia.sevenword.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
import okio.Sink;

/**
 * Posts a multipart form (the given fields plus the file as part "file") with OkHttp. The
 * listener is called on OkHttp's thread: onUpFile while the body is written, then onResponse for
 * a 2xx reply, otherwise onFailure.
 */
public class OkHttpUpUtil {
    /**
     * A single static client means that all uploads share one connection pool and one dispatcher,
     * and these three timeouts apply to every call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public interface HttpUpListener {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Exception e);

        void onUpFile(long current, long total);
    }

    public void postUpRequest(String url, File file, Map<String, String> params, final HttpUpListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field instead of being passed on as null.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The file content is read only when OkHttp writes the body, so these are the bytes that
        // onUpFile counts.
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder()
                .url(url)
                .post(new ProgressBody(builder.build(), listener))
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, and both methods below run there;
        // any listener code that touches views has to move to the main thread itself.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // On success the listener receives the open response and is responsible for
                    // reading and closing it.
                    listener.onResponse(call, response);
                } else {
                    // The response is closed here because the listener never sees it. For example,
                    // a 413 reply reaches onFailure as the IOException "HTTP 413".
                    response.close();
                    listener.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Reports the bytes written so far against the whole body length.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final HttpUpListener mListener;

        ProgressBody(RequestBody body, HttpUpListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passing the length through keeps the real body size, which is the total reported in
            // every onUpFile call.
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For a multipart body this length includes the boundaries and part headers, not just
            // the file, so current reaches total only once the closing boundary has been written.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    // current is cumulative. If OkHttp retries the request, writeTo runs again
                    // with a new counter, so progress starts again from zero.
                    mListener.onUpFile(mWritten, total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            mBody.writeTo(buffered);
            // The flush pushes the bytes still held in the Okio buffer through counting; without
            // it the last chunk would be neither sent nor reported.
            buffered.flush();
        }
    }
}
