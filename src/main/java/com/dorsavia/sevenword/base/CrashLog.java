/*
 * Writes a report of an uncaught throwable to a new text file in the app's log directory.
 * saveCrashLog takes one timestamp and passes it to getEmergency, which builds the text, and then
 * to saveCrashInfo2File, which names and writes the file. The text gathers the app version, device
 * build fields, the ABI list, a thread count read from /proc and the process name, then appends
 * the full stack trace. Helper lookups fall back to 0 or "unknown" on failure, and write errors
 * are swallowed.
 */
package com.dorsavia.sevenword.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志capture
 *
 */
public class CrashLog {
    public static final String TAG = "CrashLog";
    static final String timeFormatterStr = "yyyy-MM-dd HH:mm:ss";

    public static void saveCrashLog(
            Context context,
            Thread t_errorThread,
            Throwable e_throw) {
        Date nowtime = new Date();
        // The pattern uses dashes in place of spaces and colons so the string can end a file name,
        // and the same string labels the report.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String str_time = sdf.format(nowtime);

        String str_emergency = getEmergency(str_time, t_errorThread, e_throw, context);
        saveCrashInfo2File(str_time, str_emergency);
    }


    /**
     * 获取APP崩溃异常日志信息
     * @param time 崩溃时间
     * @param t 发生崩溃的线程
     * @param e 崩溃异常
     * @param contenxt
     * @return 返回字符串信息
     */
    private static String getEmergency(String time, Thread t, Throwable e, Context contenxt) {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
        int versionCode = appInfo.getVersionCode();
        String versionName = appInfo.getVersionName();

        StringWriter s_trace_info = new StringWriter();
        PrintWriter p_trace_info = new PrintWriter(s_trace_info);
        // printStackTrace writes the full trace, including causes, into the in-memory writer.
        e.printStackTrace(p_trace_info);
        String stacktrace = s_trace_info.toString();

        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        int pid = Process.myPid();
        int tid = Process.myTid();

        StringBuilder sb = new StringBuilder();
        sb.append("Crash type: 'java'").append("\n");
        sb.append("Crash time: '").append(time).append("'").append("\n");
        sb.append("App version: '").append(versionName).append("'").append("\n");
        sb.append("App Code: '").append(versionCode).append("'").append("\n");
        // The count comes from /proc for this process. See getNumberOfThreads.
        sb.append("Number of threads: '").append(getNumberOfThreads(Process.myPid()))
                .append("'").append("\n");
        sb.append("API level: '").append(Build.VERSION.SDK_INT).append("'").append("\n");
        sb.append("OS version: '").append(Build.VERSION.RELEASE).append("'").append("\n");
        sb.append("ABI list: '").append(getAbiList()).append("'").append("\n");
        sb.append("Manufacturer: '").append(Build.MANUFACTURER).append("'").append("\n");
        sb.append("Brand: '").append(Build.BRAND).append("'").append("\n");
        sb.append("Model: '").append(Build.MODEL).append("'").append("\n");
        sb.append("Build fingerprint: '").append(Build.FINGERPRINT).append("'").append("\n");
        sb.append("pid: ").append(pid).append(", tid: ");
        sb.append(tid);
        sb.append(", name: ").append(t.getName());
        // The name is looked up through ActivityManager and falls back to "unknown".
        sb.append("  >>> ").append(getProcessName(contenxt, pid));
        sb.append(" <<<");

        sb.append("\n\njava stacktrace:\n").append(stacktrace).append("\n");

        return sb.toString();
    }

    static String getAbiList() {
        // On API 21 and later, all supported ABIs are joined with commas. Older devices report
        // CPU_ABI plus CPU_ABI2, and the second is left out when empty, giving for example
        // "armeabi-v7a,armeabi" or just "armeabi-v7a".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        } else {
            String abi = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            if (TextUtils.isEmpty(abi2)) {
                return abi;
            }
            return abi + "," + abi2;
        }
    }

    static int getNumberOfThreads(int pid) {
        int numberOfThreads = 0;
        try {
            // Each thread of a process appears as a numeric-named entry under /proc/<pid>/task, so
            // counting digit-only names gives the thread count. A null listing or any exception
            // yields 0.
            File fileTask = new File("/proc/" + pid + "/task");
            File[] fileList = fileTask.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (TextUtils.isDigitsOnly(name)) {
                        return true;
                    }
                    return false;
                }
            });
            if (fileList != null) {
                numberOfThreads = fileList.length;
            }
        } catch (Exception e) {
            numberOfThreads = 0;
        }

        return numberOfThreads;
    }

    static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // getRunningAppProcesses can return null, and the resulting exception is caught,
                // so the result is "unknown".
                for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                    if (p.pid == pid) {
                        return p.processName;
                    }
                }
            }
        } catch (Exception e) {
            // Ignore ...
        }
        return "unknown";
    }

    /**
     * 保存错误信息到文件中
     *
     * @param time 当前时间
     * @param fullInfo 错误详情信息
     */
    private static void saveCrashInfo2File(String time, String fullInfo) {
        try {
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
            int versionCode = appInfo.getVersionCode();
            String versionName = appInfo.getVersionName();
            StringBuilder sb = new StringBuilder();
            // The file name combines version code, version name, user id and time. For example,
            // code 12 and name 1.2.0 give "crash-12_1.2.0_<userId>_<time>.txt".
            sb.append("crash-")
                    .append(versionCode)
                    .append("_")
                    .append(versionName)
                    .append("_")
                    .append(PreferenceService.getInstance().getUserId())
                    .append("_")
                    .append(time)
                    .append(".txt");
            // The directory path ends with a separator, so plain concatenation with the file name
            // places the file inside it.
            String crashLogPath = crashLogDir();
            LogUtils.d("cachePath", crashLogPath);
            // Missing parent directories are created. The return value is ignored, and if creation
            // fails, the stream constructor's exception is swallowed below.
            new File(crashLogPath).mkdirs();

            // FileOutputStream truncates an existing file, so two crashes within the same second
            // overwrite each other's report.
            FileOutputStream fos = new FileOutputStream(crashLogPath + sb.toString());

            // getBytes encodes with the platform default charset.
            fos.write(fullInfo.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Ignore ...
        }
    }

    /**
     * Returns UnifyConstant.LOG_DIR with a trailing file separator.
     */
    public static String crashLogDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(UnifyConstant.LOG_DIR).append(File.separator);
        return sb.toString();
    }
}
