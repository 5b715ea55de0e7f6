/*
 * Handles intents on a worker thread and turns an optional "notify" bundle into a status-bar
 * notification whose tap is broadcast to NotificationClickReceiver. onCreate registers the channel
 * before any intent is handled. onHandleIntent reads the extras, and showNotification builds the
 * tap intent and the notification, numbering each one with a counter held by this instance. A
 * "badgeCount" extra is passed to updateUnreadInfoCount, whose body is empty.
 */
package com.dorsavia.sevenword.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.receiver.NotificationClickReceiver;
import com.dorsavia.sevenword.router.need.RouterKey;
import com.dorsavia.sevenword.router.need.RouterValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InformationIntentService extends IntentService {

    /**
     * The channel id is the package name plus ".info", computed once when the class is
     * initialised.
     */
    private static final String NOTIFICATION_CHANNEL  = AppUtils.getAppPackageName() + ".info";
    private NotificationManager mNotificationManager;
    /**
     * Incremented before each notify, so the first notification gets id 1. The value lasts only as
     * long as this service instance.
     */
    private int                 notificationId        = 0;

    public InformationIntentService() {
        super("InformationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
    }

    /**
     * Creating a channel that already exists does not fail, so this can run on every onCreate.
     */
    private void createChannel() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //Android 8.0以上系统要求必须使用channel来控制通知，并且使用的channal必须存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "资讯通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);//是否闪灯
            channel.setLightColor(Color.GREEN);//灯光颜色
            channel.setShowBadge(false); //是否显示桌面角标
            //渠道设置须在注册前完成
            mNotificationManager.createNotificationChannel(channel);

        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 stands for an absent badge count. The notify bundle and the badge count are each
        // optional and are checked separately.
        int badgeCount = intent.getIntExtra("badgeCount", -1);
        Bundle notifyBundle = intent.getBundleExtra("notify");
        if (notifyBundle != null) {
            showNotification(notifyBundle);
            if (badgeCount == -1) {
                updateUnreadInfoCount(badgeCount);
            }
        }
        //当角标数量不为-1时，代表更新角标时能获取到资讯未读数量，此时需要更新资讯未读数量。
        if (badgeCount != -1) {
            updateUnreadInfoCount(badgeCount);
        }
    }

    /**
     * 更新未读资讯数量
     */
    private void updateUnreadInfoCount(int unreadInfoCount) {
    }

    /**
     * 显示自定义通知
     */
    private void showNotification(Bundle notifyBundle) {
        String      title       = notifyBundle.getString("title");
        String      content     = notifyBundle.getString("content");
        String      when        = notifyBundle.getString("when");
        String      infoId      = notifyBundle.getString("infoId");
        String      type        = notifyBundle.getString("action");
        Intent      intent      = new Intent(this.getApplicationContext(), NotificationClickReceiver.class);
        // Routing extras are added only when the action is "info"; for any other action the
        // receiver gets the intent without them.
        if (RouterKey.INFO.equals(type)) {
            // The receiver gets the target value main.info, the item id and LOCAL_SERVER set to
            // true.
            intent.putExtra(RouterKey.TO_MAIN_ACTON, RouterValue.TO_INFO);
            intent.putExtra(RouterKey.ID, infoId);
            intent.putExtra(RouterKey.LOCAL_SERVER, true);
        }
        // The request code matches the id this notification is about to get, so each shown
        // notification keeps its own PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //自定义Notification
        Date date = new Date();
        // The current time, formatted as yyyy-MM-dd HH:mm:ss, is shown as the text only when
        // content is empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);

        NotificationCompat.Builder mBuilder = null;
        Notification               notification;
        notificationId++;
        // On O and later the channel id is required; the compat builder below serves older
        // systems, which have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, NOTIFICATION_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(TextUtils.isEmpty(content) ? time : content)
                    .setWhen(TimeUtils.getNowMills())
                    .setSmallIcon(R.mipmap.ic_start)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

        } else {
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(title)
                    .setContentText(TextUtils.isEmpty(content) ? time : content)
                    .setAutoCancel(true)
                    .setWhen(TimeUtils.getNowMills())
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_start);
            notification = mBuilder.build();
        }
        // Each call uses a new id, so notifications build up rather than replace one another while
        // this instance lives.
        mNotificationManager.notify(notificationId, notification);
    }
}
