/*
 * Holds one week entry with a label and tip, integer start and end values, a preformatted display
 * string, a click timestamp, and loop and close flags, all as plain fields with getters and
 * setters.
 */
package com.dorsavia.sevenword.entity;

public class NoDisturbTime {

    private String week;// 星期
    private String weekTip;// 提示语

    private int start;// 开始时间
    private int end;// 结束时间
    /**
     * Nothing here derives displayTime from start and end, so whoever changes either one must set
     * this again to keep them consistent.
     */
    private String displayTime;// 时间格式化
    private long clickTime;// 用于控制点击
    private boolean isLoop = false;// 是否循环
    private boolean isClose = false;// 是否关闭

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public boolean isLoop() {
        return isLoop;
    }

    /**
     * The boolean setters drop the is prefix while the getters keep it, which gives JavaBean
     * properties named loop and close rather than isLoop and isClose.
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekTip() {
        return weekTip;
    }

    public void setWeekTip(String weekTip) {
        this.weekTip = weekTip;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    @Override
    public String toString() {
        return "NoDisturbTime{" +
                "week='" + week + '\'' +
                ", weekTip='" + weekTip + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", displayTime='" + displayTime + '\'' +
                ", clickTime=" + clickTime +
                ", isLoop=" + isLoop +
                ", isClose=" + isClose +
                '}';
    }
}
