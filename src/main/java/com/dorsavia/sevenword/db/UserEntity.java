/*
 * Plain DBFlow model whose public fields are the columns of the `UserEntity` table that
 * UserEntity_Table reads and writes; userId is that table's primary key, and the int, long and
 * boolean fields default to 0 or false when unset.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserEntity extends BaseModel {
    public String userId;
    public String callNumber;//呼叫号码
    public String phoneNumber;
    public String nickName;
    public String level;
    public String avatar;
    public int avatarEditCount;
    public long avatarUploadTime;
    public String freq;
    public String isopen;
    public boolean lop;
    public String is1v1;//能否开启视频聊天
    public String stat;

    /**
     * Lists every field in declaration order; String values are wrapped in single quotes and the
     * numeric and boolean ones are not, so a null String prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "userId='" + userId + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", nickName='" + nickName + '\'' +
                ", level='" + level + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatarEditCount=" + avatarEditCount +
                ", avatarUploadTime=" + avatarUploadTime +
                ", freq='" + freq + '\'' +
                ", isopen='" + isopen + '\'' +
                ", lop=" + lop +
                ", is1v1='" + is1v1 + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
