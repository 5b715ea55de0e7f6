/*
 * Holds one user from a search result: an id, phone and call number, a name and image, a level, an
 * online state string, an open-name flag and a stat value. Most getters turn null into "", while
 * getStat and getOpenName return the raw value. getOnlineStatus turns the state string into one of
 * the four byte constants.
 */
package com.dorsavia.sevenword.entity;

/**
 * 搜索用户信息返回数据体
 */
public class SearchUserInfoResult {

    /**
     * Each of the four codes equals the digit of the on string it is mapped from, so
     * getOnlineStatus returns the numeric value of on for "0" to "3".
     */
    public static final byte OFFLINE = 0; // 离线
    public static final byte MOBILE_ONLINE = 1; // 移动端在线
    public static final byte PC_ONLINE = 2; // PC 端在线
    public static final byte DUAL_ONLINE = 3; // 双在线

    /**
     * 用户ID
     */
    private String uid;
    /**
     * 手机号码
     */
    private String mp;
    /**
     * 呼叫号码 :用户的ccno
     */
    private String ccno;
    /**
     * 姓名
     */
    private String name;
    /**
     * 用户头像
     */
    private String img;
    /**
     * 用户会员等级
     */
    private String lv;
    /**
     * 在线状态 0：离线  1：移动端在线 2：PC 端在线 3：双在线
     */
    private String on;
    /**
     * 开口显名，1为开启0为关闭
     */
    private String openName;
    private String stat;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    /**
     * Accessor names differ from the fields: the user id pair uses uid, the phone pair uses mp,
     * and the call number pair uses ccno.
     */
    public String getUserId() {
        return uid == null ? "" : uid;
    }

    public SearchUserInfoResult setUserId(String userId) {
        this.uid = userId;
        return this;
    }

    public String getPhone() {
        return mp == null ? "" : mp;
    }

    public SearchUserInfoResult setPhone(String phone) {
        this.mp = phone;
        return this;
    }

    public String getCallNumber() {
        return ccno == null ? "" : ccno;
    }

    public SearchUserInfoResult setCallNumber(String callNumber) {
        this.ccno = callNumber;
        return this;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public SearchUserInfoResult setName(String name) {
        this.name = name;
        return this;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public SearchUserInfoResult setImg(String img) {
        this.img = img;
        return this;
    }

    public String getLv() {
        return lv == null ? "" : lv;
    }

    public SearchUserInfoResult setLv(String lv) {
        this.lv = lv;
        return this;
    }

    public String getOn() {
        return on == null ? "" : on;
    }

    public SearchUserInfoResult setOn(String on) {
        this.on = on;
        return this;
    }

    /**
     * @return 用户在线状态 0: 离线  1: 移动端在线  2: pc端在线  3: 双在线
     */
    public byte getOnlineStatus() {
        // The first switch shifts each code to an index, and the second maps it back. "1" gives
        // index 0 and MOBILE_ONLINE, "2" gives 1 and PC_ONLINE, and "3" gives 2 and DUAL_ONLINE.
        // "0" gives index 3, which no case matches, so it falls through to OFFLINE.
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
        // Any other string, including the "" that getOn returns for null, leaves index at -1 and
        // so also yields OFFLINE.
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
