/* Stand-in for iFlytek MSC's DebugLog (com.iflytek.cloud.msc.util.log), which no registry serves: only the member this app calls. */
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "MscSpeechLog";

    public static void LogD(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
