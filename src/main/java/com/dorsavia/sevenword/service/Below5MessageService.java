/*
 * Runs as a foreground service that shows a fixed "service running" notification, which opens
 * MainActivity when tapped. onStartCommand builds the notification once and promotes the service
 * to the foreground. createNotification picks the builder by SDK level, and on API 26+ first
 * registers a channel through createNotificationChannel. Bound clients get the service object
 * itself through MyBinder.
 */
package com.dorsavia.sevenword.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;

public class Below5MessageService extends Service {

    private NotificationChannel channel;
    private Notification        notification;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service; it is answered without
        // entering the foreground state.
        if (intent == null) {
            return START_STICKY;
        }
        LogUtils.d("onStartCommand");
        // The null check makes repeated start commands reuse the existing foreground notification
        // instead of posting it again.
        if (notification == null) {
            notification = createNotification();
            startForeground(13691, notification);
        }
        return START_STICKY;
    }

    Notification createNotification() {
        //PendingIntent类似于Intent，不同之处在于前者的意图对象操作并不立即执行，
        // 而是在某一事件发生后才执行；比如notification的点击事件与按钮的点击事件。
        // (1)PendingIntent可以将intent的发送行为传递给指定的外部程序，也就是通知机制。
        // (2)当外部程序通过getActivity、getService以及getBroadcast方法获取PendingIntent对象后，
        // PendingIntent中的Intent就获取指定程序的有效控制权。所以外部程序能像我们应用自己运行
        // Intent一样，去调用intent。
        Intent mainIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        // On API 26 and later a notification needs a registered channel, so the channel is created
        // before the builder uses its id.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
            return new Notification.Builder(this.getApplicationContext(), channel.getId())
                    .setContentTitle(getResources().getString(R.string.app_foreground_service))
                    .setContentText(getResources().getString(R.string.app_service_running))
                    .setSmallIcon(R.mipmap.ic_start)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            return new NotificationCompat.Builder(this.getApplicationContext(), getPackageName())
                    .setContentTitle(getResources().getString(R.string.app_foreground_service))
                    .setContentText(getResources().getString(R.string.app_service_running))
                    .setSmallIcon(R.mipmap.ic_start)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{0})
                    .setContentIntent(pendingIntent)
                    .build();
        }
    }

    /**
     * Uses NotificationChannel, so it may only run on API 26 or later. The field guard registers
     * the channel once per instance, with the package name as both id and visible name, and with
     * vibration, lights and sound off.
     */
    public void createNotificationChannel() {
        if (channel == null) {
            channel = new NotificationChannel(
                    this.getPackageName(), this.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            //是否会有灯光
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification when the foreground state ends.
        stopForeground(true);
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Gives callers in the same process a direct reference to the running service.
     */
    public class MyBinder extends Binder {
        public Below5MessageService getService() {
            return Below5MessageService.this;
        }
    }
}
