/*
 * Estimates server time in seconds from a millisecond offset between a server timestamp and the
 * device's elapsed-since-boot clock. TimeSyncInterceptor, added to an OkHttp client, feeds each
 * response's Date header into calibrationTime. Until the first calibration, getServerTime falls
 * back to the device wall clock.
 */
package com.dorsavia.sevenword.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

/**
 * <p>
 * 获取服务器时间混洗
 * <p>
 * 获取服务器时间为秒
 * <p>
 */
public final class TimeUtils {
    private static long diffTime; // 系统时间与服务器时间差
    private static boolean isServerTime = false; // 是否已经与服务器对时

    // 获取毫秒，内部转为秒处理
    public synchronized static long getServerTime() {
        if (!isServerTime) {
            return System.currentTimeMillis() / 1000;
        }

        // elapsedRealtime keeps counting regardless of changes to the wall clock, so the offset
        // stays valid. Example: calibrating with 1,000,000 ms at elapsed 400 stores 999,600; at
        // elapsed 2,400 this returns (2,400 + 999,600) / 1000 = 1002.
        return (SystemClock.elapsedRealtime() + diffTime) / 1000;
    }

    /**
     * serverTime is in milliseconds. Each call replaces the previous offset, so the most recent
     * response wins.
     */
    public synchronized static long calibrationTime(long serverTime) {
        diffTime = serverTime - SystemClock.elapsedRealtime();
        isServerTime = true;
        return serverTime;
    }

    public static class TimeSyncInterceptor implements Interceptor {
        long minResponseTime = Long.MAX_VALUE;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            LogUtils.d("intercept",request.toString());
            long requestTime = System.nanoTime();
            Response response = chain.proceed(request);
            long responseTime = System.nanoTime() - requestTime;
            calibration(responseTime, response.headers());
            return response;
        }

        private void calibration(long responseTime, Headers headers) {
            if (null == headers) {
                return;
            }

            // The HTTP Date header has one-second resolution. A missing, empty or unparseable
            // header leaves the current offset untouched.
            String value = headers.get("Date");
            if (TextUtils.isEmpty(value)) {
                return;
            }
            LogUtils.d("calibration222",value);
            Date date = HttpDate.parse(value);
            if (null != date) {
                LogUtils.d("calibration",""+date.getTime());
                TimeUtils.calibrationTime(date.getTime());
                minResponseTime = responseTime;
            }
        }
    }
}
