/*
 * Holds the app key, redirect address and requested permission scope for an open-platform
 * authorization.
 */
package com.dorsavia.sevenword.base;

public interface Constants {
    // 新浪微博开放平台允许开发者创建一个应用程序，并自动生成一个App Key
    String APP_KEY = "YOUR_APP_KEY";

    // 新浪微博开放平台允许开发者指定一个Redirect_URL
    String REDIRECT_URL = "http://www.sina.com";

    /**
     * The literals join into one comma-separated string with no trailing comma.
     */
    String SCOPE = // 应用申请的高级权限
            "email," // 验证邮箱权限
                    + "direct_messages_read," // 读取私信
                    + "direct_messages_write," + "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write";
}
