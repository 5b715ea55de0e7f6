/*
 * Carries a ctm timestamp string and a list of audio records, each one a nested RecordListBean
 * made only of string fields. Most record getters turn null into "", and the setters from setId to
 * setDur return the bean for chaining. The four speaker fields instead use plain getters and void
 * setters whose names differ from the fields they hold.
 */
package com.dorsavia.sevenword.entity;

import java.util.ArrayList;
import java.util.List;

public class RecordList {

    /**
     * 时间戳
     */
    private String ctm;
    /**
     * 列表数据
     */
    private List<RecordListBean> recordList;

    public String getCtm() {
        return ctm == null ? "" : ctm;
    }

    public RecordList setCtm(String ctm) {
        this.ctm = ctm;
        return this;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored, so anything added to it is
     * lost. Call setRecordList first to hold a list that can be edited.
     */
    public List<RecordListBean> getRecordList() {
        return recordList == null ? new ArrayList<>() : recordList;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    public static class RecordListBean {
        /**
         * 录音ID
         */
        private String id;
        /**
         * 收录人的ID
         */
        private String uid;
        /**
         * 频道号
         */
        private String ch;
        /**
         * 音频地址
         */
        private String url;
        /**
         * Unlike dur, len has no stated unit, and this class never relates the two.
         */
        private String len;
        /**
         * 单位毫秒
         */
        private String dur;

        /**
         * 时间戳
         */
        private String tm;

        private String openName;
        private String ccno;
        private String name;
        private String avatar;

        /**
         * Reads ccno. These speaker accessors share their names with the MessageEntity fields
         * speakCcon, isOpenName and speakName that MessageBean copies, not with the fields here,
         * and they return null unchanged.
         */
        public String getSpeakCcon() {
            return ccno;
        }

        /**
         * Void like the other three speaker setters, so it cannot be chained the way setId through
         * setDur can.
         */
        public void setSpeakCcon(String ccno) {
            this.ccno = ccno;
        }

        public String getIsOpenName() {
            return openName;
        }

        public void setIsOpenName(String openName) {
            this.openName = openName;
        }

        public String getSpeakName() {
            return name;
        }

        public void setSpeakName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public RecordListBean setId(String id) {
            this.id = id;
            return this;
        }

        public String getUid() {
            return uid == null ? "" : uid;
        }

        public RecordListBean setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public String getCh() {
            return ch == null ? "" : ch;
        }

        public RecordListBean setCh(String ch) {
            this.ch = ch;
            return this;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public RecordListBean setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getLen() {
            return len == null ? "" : len;
        }

        public RecordListBean setLen(String len) {
            this.len = len;
            return this;
        }

        public String getTm() {
            return tm == null ? "" : tm;
        }

        public RecordListBean setTm(String tm) {
            this.tm = tm;
            return this;
        }

        public String getDur() {
            return dur == null ? "" : dur;
        }

        public RecordListBean setDur(String dur) {
            this.dur = dur;
            return this;
        }
    }
}
