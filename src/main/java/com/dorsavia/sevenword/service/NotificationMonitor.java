/*
 * Listens to notifications that are posted and removed on the device, once the user has granted
 * notification access. For each one it pulls the source package, the title and the text out of the
 * notification's extras bundle. When a notification is removed it also checks the custom
 * "ToMainAction" marker, and it logs the notification's "id" extra beside the id count stored in
 * PreferenceService.
 */
package com.dorsavia.sevenword.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

public class NotificationMonitor extends NotificationListenerService {
    public NotificationMonitor() {
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        String notificationPkg = sbn.getPackageName(); // 包名
        // Bundle.getString returns null when the key is missing or holds a non-String
        // CharSequence, so the title and text can be null.
        String notificationTitle = extras.getString(Notification.EXTRA_TITLE);// 标题
        String notificationText = extras.getString(Notification.EXTRA_TEXT);// 内容
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        // Only notifications whose "ToMainAction" extra is "main.info" get their "id" read;
        // putting the literal first avoids a null dereference.
        if ("main.info".equals(extras.getString("ToMainAction"))) {
            String id = extras.getString("id");

        }
        String notificationPkg = sbn.getPackageName();//包名
        String notificationTitle = extras.getString(Notification.EXTRA_TITLE);//标题
        String notificationText = extras.getString(Notification.EXTRA_TEXT);//内容

        // String concatenation prints a missing "id" extra as the text "null" rather than
        // throwing.
        LogUtils.d("NotificationMonitor", "Notification removed "
                + extras.getString("id") + "=="
                + PreferenceService.getInstance().getNotifyInfoIdCount());
    }
}
