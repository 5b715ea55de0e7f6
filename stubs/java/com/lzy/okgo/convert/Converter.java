/* Stand-in for OkGo's Converter (com.lzy.okgo.convert), which no registry serves. */
package com.lzy.okgo.convert;

/** Turns a raw OkHttp response into the request's result type; runs on the calling thread. */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
