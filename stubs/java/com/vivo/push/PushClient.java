/* Stand-in for vivo push (com.vivo.push), which no registry serves: only the members this app calls. */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * No vivo push service exists here: turnOnPush reports STATE_NOT_SUPPORTED on the main thread and
 * there is never a reg id.
 */
public class PushClient {

    /** Failure code given to IPushActionListener: the device has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static final String TAG = "VivoPushClient";
    private static PushClient instance;

    private PushClient() {
    }

    /**
     * The context is ignored here. Vivo's client uses it to reach its push service.
     */
    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
        Log.w(TAG, "initialize: vivo push service not available");
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(STATE_NOT_SUPPORTED);
            }
        });
    }

    /** Always null: never registered. */
    public String getRegId() {
        return null;
    }
}
