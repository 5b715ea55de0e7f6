/* Stand-in for vivo push (com.vivo.push.sdk), which no registry serves: the receiver base this app extends. */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Base for the app's vivo receiver. Without the vendor service no broadcast carries push data,
 * so onReceive does nothing; the on* methods are called directly (e.g. by tests).
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
