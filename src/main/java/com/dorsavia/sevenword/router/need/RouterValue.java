/*
 * Router target values and personal-center jump codes. TO_INFO is sent under
 * RouterKey.TO_MAIN_ACTON when an info notification is tapped.
 */
package com.dorsavia.sevenword.router.need;

public class RouterValue {

    public static final String TO_INFO                   = "main.info";
    public static final int PERSONAL_CENTER_JUMP_TYPE_LOGIN   = 1;
    /** 收藏 */
    public static final int PERSONAL_CENTER_JUMP_TYPE_FAVORITE = 2;
    /** 历史记录 */
    public static final int PERSONAL_CENTER_JUMP_TYPE_HISTORY = 3;
    /** 提醒 */
    public static final int PERSONAL_CENTER_JUMP_TYPE_REMIND = 4;
    /** 设置 */
    public static final int PERSONAL_CENTER_JUMP_TYPE_SETTING = 5;
    /** 关于我们 */
    public static final int PERSONAL_CENTER_JUMP_TYPE_ABOUT_US = 6;
}
