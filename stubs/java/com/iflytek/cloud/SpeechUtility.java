/* Stand-in for iFlytek MSC (com.iflytek.cloud), which no registry serves: only the member this app calls. */
package com.iflytek.cloud;

import android.content.Context;

/** Holds the app's MSC parameters ("appid=..."); speech itself runs on Android TextToSpeech. */
public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Only stores params, unlike MSC, which starts its engine with them.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility(params);
        return utility;
    }
}
