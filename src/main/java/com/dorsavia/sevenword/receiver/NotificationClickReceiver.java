/*
 * Handles a notification-click broadcast by opening the app, choosing the route by whether the app
 * already has a task. onReceive logs the intent and passes it to startActivityWithAppIsRuning,
 * which asks isAppAlive for the app's task state. If a task exists, MainActivity is started
 * directly; otherwise the package's launch intent is started. Either way the ToMainAction, id and
 * localSever extras are copied onto the new intent.
 */
package com.dorsavia.sevenword.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.MainActivity;

import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {

    private static String FORM_NOTICE_OPEN;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("NotificationClickReceiver", intent.toString());
        startActivityWithAppIsRuning(context, intent);
    }

    public static void startActivityWithAppIsRuning(Context context, Intent intent) {
        int isAppAlive = isAppAlive(context, "com.dorsavia.sevenword");
        String apps = intent.getStringExtra("ToMainAction");
        String id = intent.getStringExtra("id");
        // Defaults to true when the extra is absent.
        boolean localSever = intent.getBooleanExtra("localSever", true);
        // Both 1 (foreground) and 2 (in a background task) take this branch; only 0 relaunches
        // through the package's launch intent.
        if (isAppAlive != 0) {
            Intent paramIntent =new Intent(context, MainActivity.class);
            paramIntent.putExtra("ToMainAction", apps);
            paramIntent.putExtra("id",id);
            paramIntent.putExtra("localSever",localSever);
            // NEW_TASK is required because the context here is not an Activity.
            paramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(paramIntent);
        } else {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.dorsavia.sevenword");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra(FORM_NOTICE_OPEN, true);
            launchIntent.putExtra("ToMainAction", apps);
            launchIntent.putExtra("id",id);
            launchIntent.putExtra("localSever",localSever);
            context.startActivity(launchIntent);
        }
    }


    /**
     * 判断APP是否在运行
     *
     * @return 1 在最前台，2 在运行任务中，0 未运行
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Looks at up to 20 tasks; index 0 is the top one. The list is empty when the app has no
        // task left (its process kept alive by a service).
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);

        // For example, tasks [this app, launcher] return 1; [launcher, this app] pass this check
        // and return 2 from the loop; an empty list returns 0.
        if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }

        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }
}
