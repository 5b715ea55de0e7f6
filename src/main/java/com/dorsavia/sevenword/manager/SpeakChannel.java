/*
 * Mutable holder for one speaking session on a channel. It holds user, role, start time, an int
 * listener value, two file names, the last media receive time and an RxJava Disposable. Every
 * field has a plain getter and setter, and no value is validated.
 */
package com.dorsavia.sevenword.manager;

import io.reactivex.disposables.Disposable;

public class SpeakChannel {
    private String channel;
    private String userid;
    private String role;
    /**
     * Boxed Long, so it stays null after the no-arg constructor; unboxing getStartTime() into a
     * long would then throw.
     */
    private Long startTime;
    private int listener;
    private String fileName;
    private String filePname;
    /**
     * Primitive, so it reads 0 until setReceiveMediaTime is called; neither constructor sets it.
     */
    private long receiveMediaTime;
    /**
     * Only stored and returned here; this class never disposes it.
     */
    private Disposable subscribe;

    public SpeakChannel() {
    }

    /**
     * Leaves receiveMediaTime at 0 and subscribe null.
     */
    public SpeakChannel(String channel, String userid, String role, Long startTime, int listener, String fileName, String filePname) {
        this.channel = channel;
        this.userid = userid;
        this.role = role;
        this.startTime = startTime;
        this.listener = listener;
        this.fileName = fileName;
        this.filePname = filePname;
    }


    public long getReceiveMediaTime() {
        return receiveMediaTime;
    }

    public Disposable getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Disposable subscribe) {
        this.subscribe = subscribe;
    }

    public void setReceiveMediaTime(long receiveMediaTime) {
        this.receiveMediaTime = receiveMediaTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePname() {
        return filePname;
    }

    public void setFilePname(String filePname) {
        this.filePname = filePname;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public int getListener() {
        return listener;
    }

    public void setListener(int listener) {
        this.listener = listener;
    }

    /**
     * Includes subscribe through that Disposable's own toString.
     */
    @Override
    public String toString() {
        return "SpeakChannel{" +
                "channel='" + channel + '\'' +
                ", userid='" + userid + '\'' +
                ", role='" + role + '\'' +
                ", startTime=" + startTime +
                ", listener=" + listener +
                ", fileName='" + fileName + '\'' +
                ", filePname='" + filePname + '\'' +
                ", receiveMediaTime=" + receiveMediaTime +
                ", subscribe=" + subscribe +
                '}';
    }
}
