/* Stand-in for HeyTap/OPPO push (com.heytap.mcssdk.callback), which no registry serves. */
package com.heytap.mcssdk.callback;

/** PushCallback with every method empty, to override only what is needed. */
public class PushAdapter implements PushCallback {

    @Override
    public void onRegister(int code, String registerId) {
    }

    @Override
    public void onUnRegister(int code) {
    }

    @Override
    public void onGetPushStatus(int code, int status) {
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
    }
}
