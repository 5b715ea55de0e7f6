/* Stand-in for HeyTap/OPPO push's LogUtil (com.heytap.mcssdk.utils), which no registry serves: only the member this app calls. */
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "mcssdk";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
