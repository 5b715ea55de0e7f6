/* Stand-in for OkGo's Call (com.lzy.okgo.adapter), which no registry serves. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** One use of a request: execute once (or clone for another try). */
public interface Call<T> {

    /** Runs the request on this thread; failures come back as an error Response, not thrown. */
    Response<T> execute() throws Exception;

    /** Enqueues the request; callback methods run on the main thread. */
    void execute(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request<T, ?> getRequest();
}
