/*
 * Holds one direct voice message for DBFlow storage and for a multi-type list, where getItemType
 * returns type to choose the row layout. Audio length and creation time are converted for display,
 * and currentTime keeps a transient playback position that getCurrentTime reports as 0 until it is
 * set.
 */
package com.dorsavia.sevenword.db;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class DirectEntity extends BaseModel implements MultiItemEntity{

    public int id;
    public String path;// 网络路径或者本地路径等
    public long time;// 录音消息时间
    public String fromUser;// 发送者
    public String receiverUser;// 接收者
    public String audioTime;// 消息时间
    public String timeTag;// 消息标记
    public String speakUserId;// 对讲用户ID号
    public String avatar;//头像
    public String isOpenName;//是否开启名片
    public String speakName;//用户名
    public String speakCcon;//内容

    /**
     * isShowTime, type and the two UserEntity fields are not columns of DirectEntity_Table, so
     * they are neither written nor read back by it.
     */
    public boolean isShowTime;// 消息是否在列表显示
    public int type;// 消息类型

    UserEntity fromUsetEntity;// 请求消息为我的接口数据
    UserEntity receiverUsetEntity;// 请求消息为我的接口数据

    // 当前录音消息已录制的时间
    private transient int currentTime = -1;

    /*对讲时间*/
    public String getConvertAudioLength() {
        // Rounds to whole thousands with a cut at 300: audioTime "2300" gives "3" while "2299"
        // gives "2".
        double length = CommonUtils.formatDouble(audioTime);
        if (length % 1000 >= 300) {
            return "" + (int) Math.ceil(length / 1000.0);
        } else {
            return "" + (int) Math.floor(length / 1000.0);
        }
    }
    /*对讲时间*/
    public long getCreateTime() {
        String receivedTimeStamp = time + "";
        if (TextUtils.isEmpty(receivedTimeStamp))
            return 0;
        // A 10-digit time is scaled by 1000 through three appended zeros, e.g. 1234567890 becomes
        // 1234567890000; other lengths pass through unchanged.
        if (receivedTimeStamp.length() == 10)
            receivedTimeStamp += "000";
        return CommonUtils.formatLong(receivedTimeStamp);
    }

    @Override
    public String toString() {
        return "DirectEntity{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", time=" + time +
                ", fromUser='" + fromUser + '\'' +
                ", receiverUser='" + receiverUser + '\'' +
                ", audioTime='" + audioTime + '\'' +
                ", timeTag='" + timeTag + '\'' +
                ", speakUserId='" + speakUserId + '\'' +
                ", fromUsetEntity=" + fromUsetEntity +
                ", receiverUsetEntity=" + receiverUsetEntity +
                ", isShowTime=" + isShowTime +
                ", type=" + type +
                ", currentTime=" + currentTime +
                '}';
    }

    public UserEntity getFromUsetEntity() {
        return fromUsetEntity;
    }

    public void setFromUsetEntity(UserEntity fromUsetEntity) {
        this.fromUsetEntity = fromUsetEntity;
    }

    /**
     * @return 已录制的时间
     */
    public int getCurrentTime() {
        // The initial -1, or any negative value, reads as 0.
        return currentTime < 0 ? 0 : currentTime;
    }

    /**
     * 设置播放进度
     */
    public DirectEntity setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        // Returns this so calls can be chained.
        return this;
    }

    public UserEntity getReceiverUsetEntity() {
        return receiverUsetEntity;
    }

    public void setReceiverUsetEntity(UserEntity receiverUsetEntity) {
        this.receiverUsetEntity = receiverUsetEntity;
    }

    @Override
    public int getItemType() {
        // The multi-type list adapter picks a row layout from this value.
        return type;
    }
}
