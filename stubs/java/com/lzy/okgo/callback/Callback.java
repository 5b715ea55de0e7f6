/* Stand-in for OkGo's Callback (com.lzy.okgo.callback), which no registry serves. */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Listener for Call.execute(Callback). onStart runs on the caller's thread, the rest on the main
 * thread: onSuccess or onError, then onFinish. convertResponse is used only when the request has
 * no converter of its own.
 */
public interface Callback<T> extends Converter<T> {

    default void onStart(Request<T, ?> request) {
    }

    void onSuccess(Response<T> response);

    /** Never called: this stand-in keeps no cache. */
    default void onCacheSuccess(Response<T> response) {
    }

    void onError(Response<T> response);

    void onFinish();

    default void uploadProgress(Progress progress) {
    }

    default void downloadProgress(Progress progress) {
    }

    @Override
    default T convertResponse(okhttp3.Response response) throws Throwable {
        return null;
    }
}
