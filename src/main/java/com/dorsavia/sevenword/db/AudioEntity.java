/*
 * DBFlow model for one recorded audio clip. Its fields hold the stored values, and its getters
 * turn the millisecond duration and the talkTime timestamp into display seconds, a formatted date
 * and the relative and local file paths.
 */
package com.dorsavia.sevenword.db;

import com.dorsavia.sevenword.utils.CommonUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioEntity extends BaseModel {

    public String fileName;
    public int localUser;
    public int channel;
    public int speaker;
    public int listener;
    public long groupTag;
    public long talkTime;
    public int duration;
    public int fileSize;

    // Seconds, rounded up when the remainder is at least 300 ms
    public int getDuration(){
        // Example: 1299 ms has remainder 299, so the integer division 1299/1000 gives 1; 1300 ms
        // has remainder 300, so ceil(1.3) gives 2.
        return (int) ((duration % 1000)>=300 ? Math.ceil(duration/1000.0) : Math.floor(duration/1000));
    }

    public String getTalkTime(){
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(talkTime));
    }

    public String getLocalFilePath(){
        // The audio directory and the remote path are joined with no separator added between them.
        return String.format("%s%s", CommonUtils.getAudioDir(), getRemoteFilePath());
    }

    public String getRemoteFilePath(){
        // The day folder comes from talkTime in the device's default time zone, so the same clip
        // can map to another folder in another zone.
        return String.format("%s/%s", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(talkTime)), fileName);
    }

    @Override
    public String toString() {
        return "AudioEntity{" +
                "fileName='" + fileName + '\'' +
                ", localUser=" + localUser +
                ", channel=" + channel +
                ", speaker=" + speaker +
                ", listener=" + listener +
                ", talkTime='" + talkTime + '\'' +
                ", duration=" + duration +
                ", fileSize=" + fileSize +
                '}';
    }
}
