/*
 * Models one recorded audio message as a row for a multi-type list, where getItemType hands the
 * adapter the value held in mType. A bean is either built empty and filled through the chained
 * setters, or copied from a MessageEntity. In the copy case, a stored length of "-1" is replaced
 * by measuring the file under CommonUtils.getAudioDir(), and the entity is saved with the measured
 * value. Getters cover missing data: most return "" for null, getMessageId falls back to
 * messageName, and getLocalFilePath falls back to the audio directory joined with remoteFilePath.
 * The length and time helpers turn raw millisecond strings into whole numbers for display.
 */
package com.dorsavia.sevenword.entity;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.utils.CommonUtils;

import java.io.IOException;

public class MessageBean implements MultiItemEntity {

    private String messageId;// 录音ID，没存在录音的Id，如果有录音Id的话也放进来
    private String channelId;// 频道号
    private String userId;// 发送录音人的ID -- 通话记录
    private String localFilePath;
    private String remoteFilePath;
    private String messageName;

    /**
     * audioLength：毫秒（millisecond）
     */
    private String audioLength;
    private String createTime;
    private String remainTime;
    private String audioSize;
    private String openName;
    private String ccon;
    private String name;
    private String avatar;

    /**
     * -1 stands for a role that was never set, and getUserRole returns it unchanged, so callers
     * must handle it.
     */
    private byte userRole = -1;
    /**
     * getmType and getItemType both read this field, and setmType and setType both write it.
     */
    private int mType = 0;

    /**
     * 当前播放时间
     * 单位：毫秒
     */
    private transient int currentTime = -1;

    public MessageBean() {
    }

    /**
     * Copies a MessageEntity and may also write back into it, so e.audioLength must be non-null
     * because it is compared with "-1" through equals. The entity fields audioName, speakCcon,
     * speakName and isOpenName go into messageName, ccon, name and openName. localFilePath is left
     * null, so getLocalFilePath derives it.
     */
    public MessageBean(MessageEntity e) {
        this.messageId = e.messageId;
        this.channelId = e.channelId;
        this.userId = e.userId;
        this.remoteFilePath = e.remoteFilePath;
        this.messageName = e.audioName;
        if (e.audioLength.equals("-1")) {
            // The file is found by plain string concatenation, so remoteFilePath must be a name
            // relative to the audio directory, the same join that getLocalFilePath uses.
            String url = CommonUtils.getAudioDir() + remoteFilePath;
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(url);
                // prepare() runs synchronously, so building a bean from an entity with an
                // unmeasured length blocks the calling thread until the file is opened.
                player.prepare();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The player is released once its duration has been read.
            int audioLen = player.getDuration();
            player.release();
            this.audioLength = audioLen + "";
            // The measured length is written into the entity before save() is called on it at the
            // end, so the entity no longer holds -1.
            e.audioLength = audioLen + "";
        } else {
            this.audioLength = e.audioLength;
        }
        this.createTime = e.createTime;
        this.remainTime = e.remainTime;
        this.audioSize = e.audioSize;
        this.ccon = e.speakCcon;
        this.name = e.speakName;
        this.avatar = e.avatar;
        this.openName = e.isOpenName;
        e.save();
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public String getCcon() {
        return ccon;
    }

    public void setCcon(String ccon) {
        this.ccon = ccon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public MessageBean setAudioSize(String audioSize) {
        this.audioSize = audioSize;
        return this;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "messageId='" + messageId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", userId='" + userId + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", remoteFilePath='" + remoteFilePath + '\'' +
                ", messageName='" + messageName + '\'' +
                ", audioLength='" + audioLength + '\'' +
                ", createTime='" + createTime + '\'' +
                ", remainTime='" + remainTime + '\'' +
                ", audioSize='" + audioSize + '\'' +
                ", openName='" + openName + '\'' +
                ", ccon='" + ccon + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userRole=" + userRole +
                ", mType=" + mType +
                ", currentTime=" + currentTime +
                '}';
    }

    @Override
    public int getItemType() {
        return mType;
    }

    public MessageBean setType(int type) {
        this.mType = type;
        return this;
    }

    /**
     * currentTime is transient, so Java serialization skips it. Its -1 default and any other
     * negative value are reported here as 0.
     */
    public int getCurrentTime() {
        return currentTime < 0 ? 0 : currentTime;
    }

    public MessageBean setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    public String getMessageName() {
        return messageName;
    }

    public MessageBean setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    /**
     * A null or empty messageId falls back to messageName, so two beans with no id but the same
     * name report the same id.
     */
    public String getMessageId() {
        return TextUtils.isEmpty(messageId) ? getMessageName() : messageId;
    }

    public MessageBean setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public MessageBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public MessageBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRemoteFilePath() {
        return remoteFilePath == null ? "" : remoteFilePath;
    }

    public MessageBean setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
        return this;
    }

    public String getLocalFilePath() {
        // When localFilePath is null or empty, the path is rebuilt from the audio directory plus
        // the raw remoteFilePath.
        return TextUtils.isEmpty(localFilePath) ? CommonUtils.getAudioDir() + remoteFilePath : localFilePath;
    }

    public MessageBean setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
        return this;
    }

    public String getAudioLength() {
        return audioLength == null ? "" : audioLength;
    }

    /**
     * 转化长度（秒）
     *
     * @return 不足一秒的部分不小于 300 毫秒时进位，否则舍去
     */
    public String getConvertAudioLength() {
        // Reads the raw field, not getAudioLength. Examples: 2300 ms leaves 300 and rounds up to
        // "3"; 2299 ms leaves 299 and rounds down to "2"; 1000 ms gives "1".
        double len = CommonUtils.formatDouble(audioLength);
        if (len % 1000 >= 300) {
            return ((int) Math.ceil(len / 1000)) + "";
        } else {
            return ((int) Math.floor(len / 1000)) + "";
        }
    }

    /**
     * 按 time / 32000 * 8 换算长度
     *
     * @return 小数部分不小于 0.3 时进位，否则舍去；结果为 0 时返回 "1"
     */
    public static String getTime(long time) {
        // The extra factor of 10 moves the first decimal digit into the units place, so len % 10
        // can test it. For time 10000, len is 25, 25 % 10 is 5, and ceil(2.5) gives 3.
        double len = ((double) time / (double) (32000)) * 8 * 10;
        int length = (int) (len % 10 >= 3 ? Math.ceil(len / 10) : Math.floor(len / 10));
        // Small inputs floor to 0 and are reported as "1". For example, time 1000 gives len 2.5,
        // and floor(0.25) is 0.
        if (length == 0) {
            return "1";
        }
        return "" + length;
    }

    public MessageBean setAudioLength(String audioLength) {
        this.audioLength = audioLength;
        return this;
    }

    /**
     * Returns 0 when createTime is null or empty.
     */
    public long getCreateTime() {
        long time = 0;
        if (!TextUtils.isEmpty(createTime)) {
            // 10 位的秒级时间戳转成 13 位的毫秒时间戳
            if (createTime.length() == 10) {
                // The padding is stored back into createTime. After the first call, a 10-digit
                // value such as "1234567890" stays as "1234567890000", and getCreateTimeString
                // returns that padded form. Values of any other length are parsed as they are.
                createTime += "000";
            }
            time = CommonUtils.formatLong(createTime);
        }
        return time;
    }

    /**
     * Returns the raw field, which may be null, unlike most getters here.
     */
    public String getCreateTimeString() {
        return createTime;
    }

    public MessageBean setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getRemainTime() {
        return remainTime == null ? "" : remainTime;
    }

    public MessageBean setRemainTime(String remainTime) {
        this.remainTime = remainTime;
        return this;
    }

    public byte getUserRole() {
        return userRole;
    }

    public MessageBean setUserRole(byte userRole) {
        this.userRole = userRole;
        return this;
    }
}
