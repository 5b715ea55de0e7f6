/*
 * Decodes a received message body into one object whose filled fields depend on the message type.
 * The constructor splits off the trailing check byte and reads the rest little-endian, in a layout
 * picked by a type code from BaseSendEntity. Every field that a type does not carry stays at its
 * default. The getters and chained setters then expose or override those values.
 */
package com.velmero.httplib.entity;

import com.velmero.utils.ArrayUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BodyEntity {
    //公用属性
    private int mUserId;
    private int mChannelId;
    private int mOnlinePeople;
    private int mLongitude;
    private int mLatitude;
    private short mLevel;
    private int mLevelScore;
    /**
     * Defaults to 0xFF, which is -1 as a byte, so it reads -1 unless an online notification sets
     * it.
     */
    private byte mOnlineStatus = (byte) 0xFF;
    private byte mDeviceType;
    private long mStartTime;
    private long mEndTime;
    private short mStatus;
    private byte mSum;
    //主叫方说话权限
    private byte mSpeakStatus;
    //终端登出原因
    private String mControlReason;
    //退出动作
    private byte mExitAction;
    //终端登出状态
    private short mControlStatus;
    //终端指令
    private String mInfoFlag;
    //内容
    private String mInfoContent;
    //媒体体
    private MediaEntity mMediaBody;
    private int speakId;
    private byte speakType;
    private int breakId;
    private byte breakType;
    /**
     * Set only by talk notifications and talk breaks; otherwise stays 0.
     */
    private byte role = 0;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public BodyEntity(short type, byte[] byteData) {
        byte[] data = new byte[0];
        if (byteData.length == 1) {
            mSum = byteData[0];
            return;
        } else if (byteData.length > 1) {
            mSum = (Byte) ArrayUtils.get(byteData, byteData.length - 1);
            data = ArrayUtils.subArray(byteData, 0, byteData.length - 1);
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(data);
        ((Buffer) byteBuffer).flip();
        switch (type) {
            // Logon and change-channel responses share one 6-byte layout: a 2-byte status, then a
            // 4-byte online count.
            case BaseSendEntity.TYPE_LOGON_RESPONSE:
                //状态
                mStatus = byteBuffer.getShort();
                //集群内在线人数
                mOnlinePeople = byteBuffer.getInt();
                break;
            case BaseSendEntity.TYPE_CHANGE_CHANNEL_RESPONSE:
                //状态
                mStatus = byteBuffer.getShort();
                //集群内在线人数
                mOnlinePeople = byteBuffer.getInt();
                break;
            // Start-talk and end-talk responses are each 10 bytes: a 2-byte status, then an 8-byte
            // value kept as the start time or the end time.
            case BaseSendEntity.TYPE_START_TALK_RESPONSE:
                //状态
                mStatus = byteBuffer.getShort();
                //说话id
                mStartTime = byteBuffer.getLong();
                break;
            case BaseSendEntity.TYPE_END_TALK_RESPONSE:
                //状态
                mStatus = byteBuffer.getShort();
                //结束时间
                mEndTime = byteBuffer.getLong();
                break;
            // 14 bytes: user id, channel id and online count as 4-byte ints, then one status byte
            // and one device-type byte.
            case BaseSendEntity.TYPE_ONLINE_NOTIFICATION:
                mUserId = byteBuffer.getInt();
                mChannelId = byteBuffer.getInt();
                mOnlinePeople = byteBuffer.getInt();
                mOnlineStatus = byteBuffer.get();
                mDeviceType = byteBuffer.get();
                break;
            // 26 bytes: user id, channel id, a role byte, a speak-status byte, then 8-byte start
            // and end times.
            case BaseSendEntity.TYPE_TALK_NOTIFICATION:
                mUserId = byteBuffer.getInt();
                mChannelId = byteBuffer.getInt();
                role=byteBuffer.get();
                mSpeakStatus = byteBuffer.get();
                mStartTime = byteBuffer.getLong();
                mEndTime = byteBuffer.getLong();
                break;
            // The first 36 bytes become the flag and everything left becomes the content. Both are
            // decoded with the platform default charset, so zero padding inside the 36 bytes stays
            // in the string.
            case BaseSendEntity.TYPE_INFO_NOTIFICATION:
                mInfoFlag = new String(byteBuffer.get(new byte[36]).array());
                mInfoContent = new String(byteBuffer.get(new byte[byteBuffer.remaining()]).array());
                break;
            // 10 bytes: user id and score as ints, then a 2-byte level.
            case BaseSendEntity.TYPE_LEVEL_NOTIFICATION:
                mUserId = byteBuffer.getInt();
                mLevelScore = byteBuffer.getInt();
                mLevel = byteBuffer.getShort();
                break;
            // A 2-byte status followed by a fixed 32-byte reason string; any bytes after those 34
            // are not read.
            case BaseSendEntity.TYPE_LOGON_CONTROL:
                mControlStatus = byteBuffer.getShort();
                mControlReason = new String(byteBuffer.get(new byte[32]).array());
                break;
            // After the two ids are read, MediaEntity receives the whole backing array, so its
            // input starts at the user id bytes rather than at the ninth byte.
            case BaseSendEntity.TYPE_MEDIA_TRANSMIT:
                mUserId = byteBuffer.getInt();
                mChannelId = byteBuffer.getInt();
                mMediaBody = new MediaEntity(byteBuffer.array());
                break;
            // 9 bytes: one action byte, then the channel id before the user id, the reverse of the
            // other cases.
            case BaseSendEntity.TYPE_EXIT_CHANNEL:
                mExitAction = byteBuffer.get();
                mChannelId = byteBuffer.getInt();
                mUserId = byteBuffer.getInt();
                break;
            // 15 bytes: channel, speak and break ids as ints, then speak-type, break-type and role
            // bytes.
            case BaseSendEntity.TYPE_TALK_BREAK:
                mChannelId=byteBuffer.getInt();
                speakId = byteBuffer.getInt();
                breakId = byteBuffer.getInt();
                speakType=byteBuffer.get();
                breakType= byteBuffer.get();
                role=byteBuffer.get();
                break;
        }
    }

    /**
     * Any negative status counts as failure. Bodies with no status field keep 0, so they count as
     * success.
     */
    public boolean isSuccess() {
        return getStatus() >= 0;
    }

    public short getStatus() {
        return mStatus;
    }

    public BodyEntity setStatus(short status) {
        mStatus = status;
        return this;
    }

    public int getOnlinePeople() {
        return mOnlinePeople;
    }

    public BodyEntity setOnlinePeople(int onlinePeople) {
        mOnlinePeople = onlinePeople;
        return this;
    }

    public int getUserId() {
        return mUserId;
    }

    public BodyEntity setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    public byte getOnlineStatus() {
        return mOnlineStatus;
    }

    public BodyEntity setOnlineStatus(byte onlineStatus) {
        mOnlineStatus = onlineStatus;
        return this;
    }

    public byte getDeviceType() {
        return mDeviceType;
    }

    public BodyEntity setDeviceType(byte deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public BodyEntity setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public BodyEntity setEndTime(long endTime) {
        mEndTime = endTime;
        return this;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public BodyEntity setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    public byte getSpeakStatus() {
        return mSpeakStatus;
    }

    public BodyEntity setSpeakStatus(byte speakStatus) {
        mSpeakStatus = speakStatus;
        return this;
    }

    public String getInfoFlag() {
        // Returns an empty string instead of null when the message type never set the flag; the
        // content and reason getters do the same.
        return mInfoFlag == null ? "" : mInfoFlag;
    }

    public BodyEntity setInfoFlag(String infoFlag) {
        mInfoFlag = infoFlag;
        return this;
    }

    public String getInfoContent() {
        return mInfoContent == null ? "" : mInfoContent;
    }

    public BodyEntity setInfoContent(String infoContent) {
        mInfoContent = infoContent;
        return this;
    }

    public int getLongitude() {
        return mLongitude;
    }

    public BodyEntity setLongitude(int longitude) {
        mLongitude = longitude;
        return this;
    }

    public int getLatitude() {
        return mLatitude;
    }

    public BodyEntity setLatitude(int latitude) {
        mLatitude = latitude;
        return this;
    }

    public short getLevel() {
        return mLevel;
    }

    public BodyEntity setLevel(short level) {
        mLevel = level;
        return this;
    }

    public int getLevelScore() {
        return mLevelScore;
    }

    public BodyEntity setLevelScore(int levelScore) {
        mLevelScore = levelScore;
        return this;
    }

    public String getControlReason() {
        return mControlReason == null ? "" : mControlReason;
    }

    /**
     * Sets the value that getControlReason returns.
     */
    public BodyEntity setLogoutReason(String controlReason) {
        mControlReason = controlReason;
        return this;
    }

    public byte getExitAction() {
        return mExitAction;
    }

    public BodyEntity setExitAction(byte exitAction) {
        mExitAction = exitAction;
        return this;
    }

    /**
     * Null unless the message was a media transmit.
     */
    public MediaEntity getMediaBody() {
        return mMediaBody;
    }

    public BodyEntity setMediaBody(MediaEntity mediaBody) {
        mMediaBody = mediaBody;
        return this;
    }

    /**
     * The trailing check byte as received; nothing in this class compares it against the body.
     */
    public byte getSum() {
        return mSum;
    }

    public BodyEntity setSum(byte sum) {
        mSum = sum;
        return this;
    }

    public short getControlStatus() {
        return mControlStatus;
    }

    public BodyEntity setControlStatus(short controlStatus) {
        mControlStatus = controlStatus;
        return this;
    }

    public int getSpeakId() {
        return speakId;
    }

    public BodyEntity setSpeakId(int speakId) {
        this.speakId = speakId;
        return this;
    }

    public byte getSpeakType() {
        return speakType;
    }

    public BodyEntity setSpeakType(byte speakType) {
        this.speakType = speakType;
        return this;
    }

    public int getBreakId() {
        return breakId;
    }

    public BodyEntity setBreakId(int breakId) {
        this.breakId = breakId;
        return this;
    }

    public byte getBreakType() {
        return breakType;
    }

    public BodyEntity setBreakType(byte breakType) {
        this.breakType = breakType;
        return this;
    }

    public byte getRole() {
        return role;
    }

    public BodyEntity setRole(byte role) {
        this.role = role;
        return this;
    }
}
