/* Stand-in for HeyTap/OPPO push (com.heytap.mcssdk.callback), which no registry serves: the members this app implements. */
package com.heytap.mcssdk.callback;

/** Results of PushManager calls; code 0 is success. */
public interface PushCallback {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
