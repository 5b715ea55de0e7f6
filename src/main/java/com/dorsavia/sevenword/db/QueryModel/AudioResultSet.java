/*
 * One row of a joined query: the AudioEntity columns plus extra columns from the joined table,
 * used as an item of a multi-type list adapter. getItemType picks the row type by comparing
 * speaker with the stored user id. currentTime is a position value that the cursor loader never
 * fills.
 */
package com.dorsavia.sevenword.db.QueryModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioResultSet implements MultiItemEntity {

    // AudioEntity字段
    public String fileName;
    public int localUser;
    public int channel;
    public int speaker;
    public int listener;
    public long groupTag;
    public long talkTime;
    public int duration;
    public int fileSize;

    // 联表数据
    public String avatar;
    public String isopen;
    public String nickName;
    public String callNumber;
    public int status;

    // Seconds, rounded up when the remainder is at least 300 ms
    public int getAudioSeconds(){
        // Example: 2950 ms has remainder 950, so ceil(2.95) gives 3; 2100 ms gives 2100/1000 = 2.
        return (int) ((duration % 1000)>=300 ? Math.ceil(duration/1000.0) : Math.floor(duration/1000));
    }

    public boolean isVisibleName() {
        // True only when bit value 8 is set; other bits are ignored, so status 12 gives true and
        // status 4 gives false.
        return (status & 8) == 8;
    }

    public String getTalkTime(){
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(talkTime));
    }

    public String getLocalFilePath(){
        return String.format("%s%s", CommonUtils.getAudioDir(), getRemoteFilePath());
    }

    public String getRemoteFilePath(){
        return String.format("%s/%s", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(talkTime)), fileName);
    }


    /**
     * -1 marks the value as not set; transient keeps it out of serialization.
     */
    private transient int currentTime = -1;

    public int getCurrentTime() {
        // Any negative value, including the initial -1, reads as 0.
        return currentTime < 0 ? 0 : currentTime;
    }

    public AudioResultSet setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        return this;
    }

    @Override
    public int getItemType() {
        // Type 2 for speaker -1, type 0 when the stored user id equals speaker, type 1 otherwise;
        // parseInt throws NumberFormatException if that id is not a decimal integer.
        if (speaker == -1) return 2;
        int localId = Integer.parseInt(PreferenceService.getInstance().getUserId());
        if (speaker == localId) return 0;
        return 1;
    }

    public String getGroupTime() {
        // Reads groupTag as a millisecond timestamp and formats it like getTalkTime.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(groupTag));
    }

    @Override
    public String toString() {
        return "AudioResultSet{" +
                "fileName='" + fileName + '\'' +
                ", localUser=" + localUser +
                ", channel=" + channel +
                ", speaker=" + speaker +
                ", listener=" + listener +
                ", groupTag=" + groupTag +
                ", talkTime=" + talkTime +
                ", duration=" + duration +
                ", fileSize=" + fileSize +
                ", avatar='" + avatar + '\'' +
                ", isopen='" + isopen + '\'' +
                ", nickName='" + nickName + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", status=" + status +
                ", currentTime=" + currentTime +
                '}';
    }

}
