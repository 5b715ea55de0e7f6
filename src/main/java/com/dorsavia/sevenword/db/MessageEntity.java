/*
 * Holds one stored audio message: its ids, remote and local file paths, audio details, timing
 * fields and speaker display fields, all kept as strings.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MessageEntity extends BaseModel  {

    public String messageId;
    public String channelId;
    public String userId;
    public String remoteFilePath;
    public String localFilePath;
    public String audioName;
    public String audioLength;
    public String createTime;
    public String remainTime;
    public String audioSize;
    public String avatar;
    public String isOpenName;
    public String speakName;
    public String speakCcon;

    @Override
    public String toString() {
        // Builds a one-line dump with each value wrapped in single quotes. A null field prints as
        // the text null inside the quotes. For example, messageId m1 and no channel gives
        // MessageEntity{messageId='m1', channelId='null', ...}.
        return "MessageEntity{" +
                "messageId='" + messageId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", userId='" + userId + '\'' +
                ", remoteFilePath='" + remoteFilePath + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", audioName='" + audioName + '\'' +
                ", audioLength='" + audioLength + '\'' +
                ", createTime='" + createTime + '\'' +
                ", remainTime='" + remainTime + '\'' +
                ", audioSize='" + audioSize + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isOpenName='" + isOpenName + '\'' +
                ", speakName='" + speakName + '\'' +
                ", speakCcon='" + speakCcon + '\'' +
                '}';
    }
}
