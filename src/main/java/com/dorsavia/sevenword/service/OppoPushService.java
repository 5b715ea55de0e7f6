/*
 * Receives the three kinds of push message from the heytap mcssdk PushService: command messages,
 * app messages and SPT data messages. Each override lets the superclass handle the message first
 * and then writes it to the debug log.
 */
package com.dorsavia.sevenword.service;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoPushService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        LogUtils.d("commandMessage=" + commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();
        LogUtils.d("appMessage=" + appMessage.toString());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overrides, this one passes the application context to the
        // superclass handler instead of the context it received.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        sptDataMessage.getContent();
        LogUtils.d("sptDataMessage=" + sptDataMessage.toString());
    }
}
