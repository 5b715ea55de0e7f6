/*
 * Collects the fields of a decoded server response in one mutable object, filled through setters
 * that mostly return this so calls can be chained. Getters add small interpretations on top: a
 * non-negative status counts as success, online status 1 means online, speak status 0 means
 * speaking, and null strings come back as empty. A media payload can be attached either as a ready
 * MediaEntity or by parsing a ByteBufferList or ByteBuffer on the spot. No validation is done;
 * each field holds whatever the last setter stored.
 */
package com.velmero.httplib.entity;

import com.blankj.utilcode.util.TimeUtils;
import com.koushikdutta.async.ByteBufferList;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ResultData {


    //result response
    private short mStatus;

    //online people nums
    private int mOnlinePeople;

    //online people id
    private int mUserId;

    //online status  1 enter 0 exit
    private byte mOnlineStatus = -1;

    //device type: 0 android 1 win
    private byte mDeviceType;

    //start Time
    private long mStartTime;

    //end Time
    private long mEndTime;

    //channel id
    private int mChannelId;

    private int mListener;

    //speaking status 0 speaking  1 not speak
    private byte mSpeakStatus;

    //no speak reason type
    private short mInfoType;

    //who to speak
    private short mInfoTo;

    //speak to people
    private int mInfoToContent;

    //no speak reason infos
    private String mInfoContent;

    /**
     * The byte form of the info content, held separately from mInfoContent; setting one never
     * updates the other.
     */
    private byte[] infoContent;

    //Longitude
    private int mLongitude;

    //Latitude
    private int mLatitude;

    //point level
    private short mLevel;

    //point boyd score
    private int mLevelScore;

    //is control status 0 no control 1 by control
    private short mControlStatus;

    //control reason
    private String mControlReason;

    //exit action
    private byte mExitAction;

    /**
     * Null until a setMedia overload runs; getMedia hides that by returning a fresh default
     * instance.
     */
    private MediaEntity mMediaBody;

    /**
     * 用户角色 0 普通  1 指挥
     */
    private byte role = 0;

    /**
     * 服务器发给的Id
     * 请求：请求的该消息Id
     * 返回：服务器接收到消息后返回给我们的
     */
    private int speakId;


    /**
     * 请求：被拒绝的语音类型
     * 返回：该语音的类型
     */
    private byte speakType;

    /**
     * 请求：设置为0即可
     * 返回：服务器接收到消息后返回给我们的
     */
    private int breakId;

    /**
     *  请求：被拒绝的语音类型
     * 返回：该语音的类型
     */
    private byte breakType;


    /*--------------------------------------*/
    /*-------------定向回应类-----------------*/
    /*--------------------------------------*/
    //定向回应status
    private short directResponseStatus;

    //定向回应单元Id
    private int directId;

    //定向回应状态  1 已读 0未读
    private byte directStatus;

    //定向回应用户 发送方
    private int fromUser;

    //定向回应用户 接收方
    private int receiverUser;

    public int getListener() {
        return mListener;
    }

    public ResultData setListener(int mListener) {
        this.mListener = mListener;
        return this;
    }

    /*--------------------------------------*/
    /*-------------定向回应get-----------------*/
    /*--------------------------------------*/
    public short getDirectResponseStatus() {
        return directResponseStatus;
    }

    public int getDirectId() {
        return directId;
    }

    public byte getDirectStatus() {
        return directStatus;
    }

    public int getFromUser() {
        return fromUser;
    }

    public int getReceiverUser() {
        return receiverUser;
    }

    /*--------------------------------------*/
    /*-------------定向回应set-----------------*/
    /*--------------------------------------*/
    public void setDirectStatus(byte directStatus) {
        this.directStatus = directStatus;
    }

    /**
     * setFromUser and both setDirectStatus overloads return void, so unlike most setters here they
     * cannot be chained.
     */
    public void setFromUser(int fromUser) {
        this.fromUser = fromUser;
    }

    public ResultData setReceiverUser(int receiverUser) {
        this.receiverUser = receiverUser;
        return this;
    }

    /**
     * Overloaded by parameter type: a short argument sets directResponseStatus, while a byte
     * argument selects the other overload and sets directStatus. Check the argument's static type
     * when calling.
     */
    public void setDirectStatus(short directResponseStatus) {
        this.directResponseStatus = directResponseStatus;
    }

    public ResultData setDirectId(int directId) {
        this.directId = directId;
        return this;
    }

    /*--------------------------------------*/
    /*-------------定向回应set end -----------------*/
    /*--------------------------------------*/

    public boolean isSuccess() {
        // Zero counts as success along with positive values; only negative status codes fail.
        return getStatus() >= 0;
    }

    public short getStatus() {
        return mStatus;
    }

    public int getOnlinePeople() {
        return mOnlinePeople;
    }

    public int getUserId() {
        return mUserId;
    }

    public byte getExitAction() {
        return mExitAction;
    }

    public byte getOnlineStatus() {
        return mOnlineStatus;
    }

    public boolean isOnline() {
        // mOnlineStatus starts at -1, so this is false until a setter stores 1; 0 and every other
        // value also give false.
        return getOnlineStatus() == 1;
    }

    public byte getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceTypeString() {
        // Only 0 maps to Android; every other value, including unknown ones, reports Windows.
        return getDeviceType() == 0 ? "Android" : "Windows";
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getStartTimeString() {
        // Treats mStartTime as epoch milliseconds and formats it with the TimeUtils default
        // pattern.
        return TimeUtils.millis2String(getStartTime());
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getControlReason() {
        // Null becomes an empty string so callers can display or concatenate the result without
        // checks.
        return mControlReason == null ? "" : mControlReason;
    }

    //speak status
    //0 speaking
    //1 not speak
    public byte getSpeakStatus() {
        return mSpeakStatus;
    }

    public boolean isSpeaking() {
        // Any value other than 0, not just 1, counts as not speaking.
        return getSpeakStatus() == 0;
    }

    public String getInfoContent() {
        return mInfoContent == null ? "" : mInfoContent;
    }

    public int getLongitude() {
        return mLongitude;
    }

    public int getLatitude() {
        return mLatitude;
    }

    public short getLevel() {
        return mLevel;
    }

    public int getLevelScore() {
        return mLevelScore;
    }

    public MediaEntity getMedia() {
        // Returns a new default MediaEntity on each call when none is set, so changes made to that
        // result are not kept in this object.
        return mMediaBody == null ? new MediaEntity() : mMediaBody;
    }



    /**
     * Stored as given; isSuccess later reads any value >= 0 as success.
     */
    public ResultData setStatus(short status) {
        mStatus = status;
        return this;
    }

    public ResultData setOnlinePeople(int onlinePeople) {
        mOnlinePeople = onlinePeople;
        return this;
    }

    public ResultData setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    public ResultData setOnlineStatus(byte onlineStatus) {
        mOnlineStatus = onlineStatus;
        return this;
    }

    public ResultData setDeviceType(byte deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public ResultData setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    public ResultData setEndTime(long endTime) {
        mEndTime = endTime;
        return this;
    }

    public ResultData setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    public ResultData setSpeakStatus(byte speakStatus) {
        mSpeakStatus = speakStatus;
        return this;
    }

    public short getInfoType() {
        return mInfoType;
    }

    public ResultData setInfoType(short infoType) {
        mInfoType = infoType;
        return this;
    }

    public short getInfoTo() {
        return mInfoTo;
    }

    public ResultData setInfoTo(short infoTo) {
        mInfoTo = infoTo;
        return this;
    }

    public int getInfoToContent() {
        return mInfoToContent;
    }

    public ResultData setInfoToContent(int toContent) {
        mInfoToContent = toContent;
        return this;
    }

    public ResultData setInfoContent(String infoContent) {
        mInfoContent = infoContent;
        return this;
    }

    public ResultData setByteContent(byte[] byteContent) {
        // Stores the caller's array itself, so later changes to that array show up here and in
        // toString.
        this.infoContent = byteContent;

        return this;
    }

    public byte[] getByteContent() {
        return infoContent;
    }

    public ResultData setLongitude(int Longitude) {
        mLongitude = Longitude;
        return this;
    }

    public ResultData setLatitude(int Latitude) {
        mLatitude = Latitude;
        return this;
    }

    public ResultData setLevel(short level) {
        mLevel = level;
        return this;
    }

    public ResultData setLevelScore(int levelScore) {
        mLevelScore = levelScore;
        return this;
    }


    public ResultData setMedia(ByteBufferList bb) {
        // Parses immediately, consuming the list's remaining bytes as a 50-byte media header plus
        // payload; at least 50 bytes must remain.
        mMediaBody = new MediaEntity(bb);
        return this;
    }

    public ResultData setMedia(ByteBuffer buffer) {
        // Same parsing as the ByteBufferList overload; it advances the buffer to its limit.
        mMediaBody = new MediaEntity(buffer);
        return this;
    }

    public ResultData setMedia(MediaEntity entity) {
        // Stores the entity as given; passing null makes getMedia fall back to a new default
        // instance.
        mMediaBody = entity;
        return this;
    }

    public ResultData setControlReason(String controlReason) {
        mControlReason = controlReason;
        return this;
    }


    public ResultData setExitAction(byte exitAction) {
        mExitAction = exitAction;
        return this;
    }

    public short getControlStatus() {
        return mControlStatus;
    }

    public ResultData setControlStatus(short controlStatus) {
        mControlStatus = controlStatus;
        return this;
    }

    public int getSpeakId() {
        return speakId;
    }

    public ResultData setSpeakId(int speakId) {
        this.speakId = speakId;
        return this;
    }


    public byte getSpeakType() {
        return speakType;
    }

    public ResultData setSpeakType(byte speakType) {
        this.speakType = speakType;
        return this;
    }

    public int getBreakId() {
        return breakId;
    }

    public ResultData setBreakId(int breakId) {
        this.breakId = breakId;
        return this;
    }

    public byte getBreakType() {
        return breakType;
    }

    public ResultData setBreakType(byte breakType) {
        this.breakType = breakType;
        return this;
    }

    public byte getRole() {
        return role;
    }

    public ResultData setRole(byte role) {
        // Starts at 0 and is stored unchecked.
        this.role = role;
        return this;
    }



    @Override
    public String toString() {
        // Includes mMediaBody's own toString, which prints its full payload array.
        return "ResultData{" +
                "mStatus=" + mStatus +
                ", mOnlinePeople=" + mOnlinePeople +
                ", mUserId=" + mUserId +
                ", mOnlineStatus=" + mOnlineStatus +
                ", mDeviceType=" + mDeviceType +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mChannelId=" + mChannelId +
                ", mListener=" + mListener +
                ", mSpeakStatus=" + mSpeakStatus +
                ", mInfoType=" + mInfoType +
                ", mInfoTo=" + mInfoTo +
                ", mInfoToContent=" + mInfoToContent +
                ", mInfoContent='" + mInfoContent + '\'' +
                ", infoContent=" + Arrays.toString(infoContent) +
                ", mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mLevel=" + mLevel +
                ", mLevelScore=" + mLevelScore +
                ", mControlStatus=" + mControlStatus +
                ", mControlReason='" + mControlReason + '\'' +
                ", mExitAction=" + mExitAction +
                ", mMediaBody=" + mMediaBody +
                ", role=" + role +
                ", speakId=" + speakId +
                ", speakType=" + speakType +
                ", breakId=" + breakId +
                ", breakType=" + breakType +
                ", directResponseStatus=" + directResponseStatus +
                ", directId=" + directId +
                ", directStatus=" + directStatus +
                ", fromUser=" + fromUser +
                ", receiverUser=" + receiverUser +
                '}';
    }
}
