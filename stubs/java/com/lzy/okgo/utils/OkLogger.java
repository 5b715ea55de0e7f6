/* Stand-in for OkGo's OkLogger (com.lzy.okgo.utils), which no registry serves: only what this app and the stand-in use. */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static boolean isLogEnable = true;

    public static void debug(boolean isEnable) {
        isLogEnable = isEnable;
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) Log.e(tag, msg);
    }
}
