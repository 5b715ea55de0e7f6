/*
 * Holds one user's status from a query: an id, a channel, a name, an online state string, a lop
 * flag and a member count. The channel and status helpers read the raw fields. isPrivate and
 * getShowChannelId look at ch directly, isOnline compares on directly, and getOnlineStatus maps on
 * through the same two-step switch as SearchUserInfoResult.
 */
package com.dorsavia.sevenword.entity;

import android.text.TextUtils;

import com.dorsavia.sevenword.utils.CommonUtils;

/**
 * 用户查询状态接口数据体
 */
public class SearchUserStatusResult {
    // 用户在线状态 0: 离线  1: 移动端在线  2: pc端在线  3: 双在线
    public static final byte OFFLINE = 0; // 离线
    public static final byte MOBILE_ONLINE = 1; // 移动端在线
    public static final byte PC_ONLINE = 2; // PC 端在线
    public static final byte DUAL_ONLINE = 3; // 双在线


    /**
     * 用户ID
     */
    private String uid;
    /**
     * 频道号
     */
    private String ch;
    /**
     * 姓名
     */
    private String name;
    /**
     * 在线状态
     */
    private String on;
    /**
     * limited offline present  仅限离线展示
     */
    private boolean lop;
    /**
     * A plain int with no fallback, so it is 0 when never set.
     */
    private int members;
    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }
    public String getUserId() {
        return uid == null ? "" : uid;
    }

    public SearchUserStatusResult setUserId(String userId) {
        this.uid = userId;
        return this;
    }

    public String getChannelId() {
        return ch == null ? "" : ch;
    }
    /**
     * Passes the raw ch, which may be null, rather than the "" that getChannelId substitutes.
     */
    public String getShowChannelId() {
        return CommonUtils.formatChannelId(ch);
    }
    /**
     * Only a channel of five or more characters counts: "1234" gives false and "12345" gives true.
     * Null or empty also gives false.
     */
    public boolean isPrivate(){
        if (TextUtils.isEmpty(ch) || ch.length() < 5) {
            return false;
        }
        return true;
    }

    public SearchUserStatusResult setChannelId(String channelId) {
        this.ch = channelId;
        return this;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public SearchUserStatusResult setName(String name) {
        this.name = name;
        return this;
    }

    public String getOn() {
        return on == null ? "" : on;
    }

    public SearchUserStatusResult setOn(String on) {
        this.on = on;
        return this;
    }

    public boolean isLop() {
        return lop;
    }

    public SearchUserStatusResult setLop(boolean lop) {
        this.lop = lop;
        return this;
    }
    /**
     * @return true if the user is online
     */
    public boolean isOnline() {
        // Only the exact string "0" counts as offline, so any other value, including codes outside
        // 0 to 3, returns true. getOnlineStatus, by contrast, turns unknown codes into OFFLINE.
        return !"0".equals(on);
    }

    public byte getOnlineStatus() {
        // "1", "2" and "3" pass through indexes 0, 1 and 2 to the constants of the same value.
        // "0", "" and any other code fail the second switch and yield OFFLINE.
        int index = -1;
        switch (getOn()) {
            case "0":
                index = 3;
                break;
            case "1":
                index = 0;
                break;
            case "2":
                index = 1;
                break;
            case "3":
                index = 2;
                break;
        }
        int result = OFFLINE;
        switch (index) {
            case 0:
                result = MOBILE_ONLINE;
                break;
            case 1:
                result = PC_ONLINE;
                break;
            case 2:
                result = DUAL_ONLINE;
                break;
        }
        return (byte) result;
    }
}
