/*
 * Works as a job service that also puts itself in the foreground and schedules a job to check on
 * the message service. onCreate sets the channel id and name, then startService builds a
 * notification pointing at the current top Activity and enters the foreground state.
 * onStartCommand schedules the job once per instance. onStartJob, on Android N and below, either
 * asks a running MessageService to check itself or revives the connection.
 */
package com.dorsavia.sevenword.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.LiveEventBus;

public final class JobMessageService extends JobService {

    /**
     * Non-null once a job has been scheduled, which keeps later start commands from scheduling
     * another one.
     */
    private JobScheduler mJobScheduler;
    private String channelId;
    private String channelName;
    private NotificationChannel channel;
    private Notification        notification;

    private AlarmManager mAlarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onCreate");
        // The id and name must be set before startService, because createNotification and
        // createNotificationChannel read them.
        channelId = this.getPackageName()+".message";
        channelName = "语音收发通知";
        startService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("onStartCommand");
        // A null intent comes from a sticky restart and schedules nothing.
        if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mJobScheduler == null) {
                mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The job id is startId + 1, so the first start command (startId 1) gives id 2.
                // Scheduling with an id that is already in use replaces that job.
                JobInfo.Builder builder = new JobInfo.Builder(startId + 1,
                        new ComponentName(getPackageName(), JobMessageService.class.getName()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 900000 ms is 15 minutes. On N and later the job runs once, neither earlier
                    // nor later than 15 minutes after scheduling; before N it repeats every 15
                    // minutes.
                    builder.setMinimumLatency(900000);
                    builder.setOverrideDeadline(900000);

                    //失败后的 重试回退策略
                    builder.setBackoffCriteria(900000, JobInfo.BACKOFF_POLICY_LINEAR);
                } else {
                    builder.setPeriodic(900000);
                }
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                // Charging and a connected network are required. On N and later the override
                // deadline still lets the job run at 15 minutes without them.
                builder.setRequiresCharging(true);
                mJobScheduler.schedule(builder.build());

            }

        }

        return START_STICKY;
    }

    private void startService() {
        // Runs only on Lollipop and later; a set notification field marks that the foreground
        // state was entered for this instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (notification == null) {
                notification = createNotification();
                //没有可用的前台activity时无法创建通知
                if (notification == null) return;
                startForeground(13691, notification);
            }
        }
    }

    Notification createNotification() {
        //PendingIntent类似于Intent，不同之处在于前者的意图对象操作并不立即执行，
        // 而是在某一事件发生后才执行；比如notification的点击事件与按钮的点击事件。
        // (1)PendingIntent可以将intent的发送行为传递给指定的外部程序，也就是通知机制。
        // (2)当外部程序通过getActivity、getService以及getBroadcast方法获取PendingIntent对象后，
        // PendingIntent中的Intent就获取指定程序的有效控制权。所以外部程序能像我们应用自己运行
        // Intent一样，去调用intent。
        Intent mainIntent = null;
        Activity activity;
        // Tapping the notification reopens the class of whichever Activity is on top at this
        // moment.
        activity = ActivityUtils.getTopActivity();
        if (activity == null) return null;
        mainIntent = new Intent(this, activity.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        // On API 26 and later the channel must exist before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            return new Notification.Builder(this.getApplicationContext(), channel.getId())
                    .setContentTitle(getResources().getString(R.string.app_foreground_service))
                    .setContentText(getResources().getString(R.string.app_service_running))
                    .setSmallIcon(R.mipmap.ic_start)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            return new NotificationCompat.Builder(this.getApplicationContext(), channelId)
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
     * Uses NotificationChannel, so it may only run on API 26 or later. It registers the channel
     * once per instance at default importance, with vibration, lights and sound off.
     */
    public void createNotificationChannel() {
        if (channel == null) {
            channel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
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
    public boolean onStartJob(JobParameters params) {
        LogUtils.d("lhz onStartJob ");
        // The check runs only up to Android N; on later versions the job does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // A running MessageService is asked, through the MS_ACTION event, to check that it is
            // alive.
            if (ServiceUtils.isServiceRunning(MessageService.class)) {
                LiveEventBus.get()
                        .with("MS_ACTION", MSAction.class)
                        .postValue(new MSAction(MSAction.TYPE_CHECK_LIVE));
            } else {
                // Otherwise the service is started directly up to M; on N exactly, the manager's
                // checkConnect is called instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    ServiceUtils.startService(MessageService.class);
                } else {
                    MsgInteractiveManager.getInstance().checkConnect();
                }
            }
        }
        // false tells the scheduler the work is finished, since everything above runs
        // synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtils.d("onStopJob");
        // false means a stopped job is not rescheduled.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
    }

    void keepLiveAlarm() {
        if (mAlarmManager == null) {
            Intent intent = new Intent();
            intent.setAction("com.seven.wakeup");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this.getApplicationContext(), 11010, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            //开始计时 当前时间的毫秒数
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15 * 60 * 1000, pendingIntent);
        }
    }
}
