/*
 * Checks whether external storage is mounted, adds up the bytes of a file or of a directory tree
 * by recursion, and formats a byte count with a unit.
 */
package com.velmero.utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** 外部存储是否可用 */
    public static boolean isSDCardAlive() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 文件或目录的总字节数，null 或不存在为 0 */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory or on an I/O error, and such a
        // directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** 字节数转为 B、KB、MB、GB 显示 */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Size is at least 1024 here, so the loop runs at least once and unit starts at 0. For
        // example, 1536 gives "1.50KB", and anything past TB stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }
}
