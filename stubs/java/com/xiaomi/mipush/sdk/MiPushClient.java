/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: only the members this app calls. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * No Xiaomi push service exists here: registration does nothing, so no register result ever
 * reaches the app's PushMessageReceiver and there is no reg id.
 */
public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.w(TAG, "registerPush: Xiaomi push service not available, nothing registered");
    }

    /** Always null: never registered. */
    public static String getRegId(Context context) {
        return null;
    }
}
