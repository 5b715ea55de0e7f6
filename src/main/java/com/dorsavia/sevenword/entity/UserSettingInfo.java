/*
 * Holds one user's personal settings: screen mode, location sharing, call volume, open-name flag,
 * account amount, name, image and freq. Every getter returns its field as stored, with no null
 * fallbacks.
 */
package com.dorsavia.sevenword.entity;

/**
 * 个人设置信息回调
 */

public class UserSettingInfo {
    private String uid;
    private boolean isSrceenModel;// 屏幕设置：常亮模式
    private boolean canShareLocation;// 位置共享 false为关闭
    private int volume;// 通话音量
    private String open_name;// 开口显名
    /**
     * Kept as a long, so the amount can only be a whole number in whatever unit it uses.
     */
    private long   amt;// 账户金额
    private String name;
    private String img;
    private String freq;

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public String getOpen_name() {
        return open_name;
    }
    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }

    public boolean isCanShareLocation() {
        return canShareLocation;
    }

    public void setCanShareLocation(boolean canShareLocation) {
        this.canShareLocation = canShareLocation;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    /**
     * The field and accessors are spelled Srceen, so the JavaBean property is srceenModel.
     */
    public boolean isSrceenModel() {
        return isSrceenModel;
    }

    public void setSrceenModel(boolean srceenModel) {
        isSrceenModel = srceenModel;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * getUserId and getUid both return uid, and setUid is the only setter for it.
     */
    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUid() {
        return uid;
    }
}
