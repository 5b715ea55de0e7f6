/* Part of the OkGo stand-in (com.lzy.okgo), which no registry serves: the Call behind Request.adapt. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Runs a Request on OkGo's OkHttpClient. A network failure is retried up to the request's
 * retryCount; an HTTP status outside 2xx, a conversion failure or a cancel ends in an error
 * Response.
 */
public class HttpCall<T> implements Call<T> {

    private final Request<T, ?> request;
    private volatile boolean canceled;
    private boolean executed;
    private okhttp3.Call rawCall;

    public HttpCall(Request<T, ?> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() {
        markExecuted();
        okhttp3.Call call = null;
        for (int attempt = 0; ; attempt++) {
            try {
                call = newRawCall();
                return parse(call, call.execute(), null);
            } catch (IOException e) {
                // Any IOException is retried here, up to retryCount further tries on a fresh raw
                // call. OkGo itself retries only a SocketTimeoutException.
                if (canceled || call == null || call.isCanceled() || attempt >= request.getRetryCount()) {
                    return Response.error(e, call, null);
                }
            } catch (Throwable e) {
                return Response.error(e, call, null);
            }
        }
    }

    @Override
    public void execute(Callback<T> callback) {
        markExecuted();
        callback.onStart(request);
        enqueue(callback, 0);
    }

    private void enqueue(final Callback<T> callback, final int attempt) {
        okhttp3.Call call;
        try {
            call = newRawCall();
        } catch (Throwable e) {
            deliver(callback, Response.<T>error(e, null, null));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Retrying re-enqueues a new raw call with the next attempt number, on any
                // IOException, as the synchronous path does. OkGo limits retries to
                // SocketTimeoutException.
                if (!canceled && !call.isCanceled() && attempt < request.getRetryCount()) {
                    enqueue(callback, attempt + 1);
                } else {
                    deliver(callback, Response.<T>error(e, call, null));
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response rawResponse) {
                Response<T> response;
                try {
                    response = parse(call, rawResponse, callback);
                } catch (Throwable e) {
                    response = Response.error(e, call, rawResponse);
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private Response<T> parse(okhttp3.Call call, okhttp3.Response rawResponse, Converter<T> fallback) throws Throwable {
        try {
            // Every status outside 2xx becomes an error Response here. OkGo itself treats only 404
            // and 5xx as network errors and hands every other code to the converter.
            if (!rawResponse.isSuccessful()) {
                return Response.error(new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message()),
                        call, rawResponse);
            }
            Converter<T> converter = request.getConverter() != null ? request.getConverter() : fallback;
            if (converter == null) {
                throw new IllegalStateException("no converter set for " + request.getUrl());
            }
            return Response.success(converter.convertResponse(rawResponse), call, rawResponse);
        } finally {
            rawResponse.close();
        }
    }

    private synchronized void markExecuted() {
        if (executed) throw new IllegalStateException("Already executed.");
        executed = true;
    }

    private synchronized okhttp3.Call newRawCall() {
        rawCall = request.getRawCall();
        if (canceled) rawCall.cancel();
        return rawCall;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        if (canceled) return true;
        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }

    @Override
    public Call<T> clone() {
        return new HttpCall<>(request);
    }

    @Override
    public Request<T, ?> getRequest() {
        return request;
    }
}
