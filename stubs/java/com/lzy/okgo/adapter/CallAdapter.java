/* Stand-in for OkGo's CallAdapter (com.lzy.okgo.adapter), which no registry serves. */
package com.lzy.okgo.adapter;

/** Turns a Call into another type, e.g. an Observable; param may be null. */
public interface CallAdapter<T, R> {
    R adapt(Call<T> call, AdapterParam param);
}
