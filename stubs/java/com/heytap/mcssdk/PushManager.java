/* Stand-in for HeyTap/OPPO push (com.heytap.mcssdk), which no registry serves: only the members this app calls. */
package com.heytap.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.utils.LogUtil;

/**
 * No HeyTap push service exists here: isSupportPush is false, and register reports
 * ERROR_SERVICE_NOT_AVAILABLE with a null id through the callback, on the main thread.
 */
public class PushManager {

    /** Failure code given to PushCallback.onRegister: the device has no HeyTap push service. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -2;

    private PushManager() {
    }

    private static class Holder {
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        LogUtil.d("register: HeyTap push service not available");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(ERROR_SERVICE_NOT_AVAILABLE, null);
            }
        });
    }
}
