/*
 * Finds, sizes and deletes the app's internal cache directory and, when FileUtils.isSDCardAlive()
 * is true, the external one. Each method gets its Context from Utils.getAppContext(), which throws
 * unless Utils.init ran first.
 */
package com.velmero.utils;

import java.io.File;

public class CacheUtils {
    //优先获取外部缓存目录,如果有sd卡
    public  static  String getCacheDir() {
        File cacheFilesDir = null;
        if (FileUtils.isSDCardAlive()) {
            cacheFilesDir=  Utils.getAppContext().getExternalCacheDir();
        }
        // getExternalCacheDir() may return null even when the card check passes, so the internal
        // directory serves as the fallback.
        if (cacheFilesDir == null) {
            cacheFilesDir = Utils.getAppContext().getCacheDir();
        }
        return cacheFilesDir.getAbsolutePath();
    }


    /** 获得缓存数据的总大小 */
    public static String getTotalCacheSize() {
        long filesTotalSize = FileUtils.getSize(Utils.getAppContext().getCacheDir());
        if (FileUtils.isSDCardAlive()) {
            filesTotalSize += FileUtils.getSize(Utils.getAppContext().getExternalCacheDir());
        }
        return FileUtils.formatSize(filesTotalSize);
    }

    /** 清空缓存 */
    public static void clearAllCache() {
        com.blankj.utilcode.util.FileUtils.delete(Utils.getAppContext().getCacheDir());
        if (FileUtils.isSDCardAlive()) {
            com.blankj.utilcode.util.FileUtils.delete(Utils.getAppContext().getExternalCacheDir());
        }
    }
}
