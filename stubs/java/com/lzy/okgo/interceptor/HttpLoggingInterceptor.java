/* Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor), which no registry serves: only the members this app calls. */
package com.lzy.okgo.interceptor;

import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs requests and responses through OkLogger (so OkLogger.debug(false) silences it). At BODY
 * level only textual bodies are logged, at most 64 KiB, so file downloads stream untouched.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_BODY_LOG = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String tag;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null");
        printLevel = level;
    }

    /** Severity of the lines: SEVERE and WARNING log as errors, anything else (OFF too) as debug. */
    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            sb.append('\n').append(request.headers());
            RequestBody body = request.body();
            if (level == Level.BODY && body != null) {
                if (body instanceof MultipartBody || !isText(body.contentType())) {
                    sb.append("(").append(body.contentLength()).append("-byte body omitted)");
                } else {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    sb.append(buffer.readString(charset(body.contentType())));
                }
            }
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            sb.append('\n').append(response.headers());
            ResponseBody body = response.body();
            if (level == Level.BODY && body != null && isText(body.contentType())) {
                // peekBody copies at most 64 KiB and leaves the original body unread for the
                // caller. OkGo itself reads a plaintext body whole and rebuilds the response
                // around those bytes.
                sb.append(response.peekBody(MAX_BODY_LOG).string());
            }
        }
        log(sb.toString());
        return response;
    }

    private void log(String message) {
        java.util.logging.Level level = colorLevel;
        // OkGo itself sends each line to a java.util.logging Logger at colorLevel. This stub maps
        // SEVERE and WARNING to OkLogger.e and every other level to OkLogger.d, so OkLogger's own
        // switch decides whether anything prints.
        if (level == java.util.logging.Level.SEVERE || level == java.util.logging.Level.WARNING) {
            OkLogger.e(tag, message);
        } else {
            OkLogger.d(tag, message);
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        if ("text".equals(type.type())) return true;
        String subtype = type.subtype().toLowerCase();
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
