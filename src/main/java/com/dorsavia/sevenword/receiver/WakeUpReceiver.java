/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast it gets is accepted and
 * ignored.
 */
package com.dorsavia.sevenword.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {

    }
}
