/* Stand-in for OkGo's Request (com.lzy.okgo.request.base), which no registry serves: only the members this app calls. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.adapter.HttpCall;
import com.lzy.okgo.convert.Converter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builder for one HTTP request; R is the concrete request type returned by the chain methods. */
public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;
    /**
     * Starts at 0 in this stub; OkGo's Request starts from the client-wide retry count, which is 3
     * unless changed.
     */
    protected int retryCount;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Extra tries after a network failure (IOException); HTTP error codes are not retried. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new HttpCall<>(this), null);
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a malformed url. */
    public abstract okhttp3.Request generateRequest();

    /** A new, not yet executed OkHttp call on OkGo's client. */
    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }
}
