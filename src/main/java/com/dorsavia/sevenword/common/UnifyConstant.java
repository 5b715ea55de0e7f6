package com.dorsavia.sevenword.common;

import com.blankj.utilcode.util.PathUtils;

/**
 * The app's folders, under its external files dir (the internal one when no external storage is
 * mounted). Paths carry no trailing separator; callers append "/".
 */
public class UnifyConstant {
    /**
     * Resolved once when the class loads. Storage mounted or removed later does not change these
     * paths.
     */
    private static final String ROOT_DIR = PathUtils.getFilesPathExternalFirst();
    public static final String DOWNLOAD_DIR = ROOT_DIR + "/download";
    public static final String SETTING_DIR = ROOT_DIR + "/setting";
    public static final String MEDIA_DIR = ROOT_DIR + "/media";
    /**
     * Nested under MEDIA_DIR rather than ROOT_DIR.
     */
    public static final String AUDIO_DIR = MEDIA_DIR + "/audio";
    /**
     * Only the path strings are built here; no folder is created.
     */
    public static final String AVATAR_DIR = ROOT_DIR + "/avatar";
    public static final String REPORT_DIR = ROOT_DIR + "/report";
    public static final String LOG_DIR = ROOT_DIR + "/log";
}
