package com.dorsavia.sevenword.entity;

/**
 * The live broadcast of a channel that is waiting or running. begin_time and end_time are UTC
 * times such as "2023-08-23T10:00:00.000Z", prepare_duration is in minutes and vips is a
 * comma-separated list of user ids. time is set from the reply id: the server time in ms.
 */
public class WaitOrRunningBean {
    private String id;
    private String live_id;
    private String aId;
    private String title;
    private String admin;
    private String host;
    private String guest;
    private String begin_time;
    private String end_time;
    /**
     * Minutes as an int; multiply by 60000 for ms, so 15 gives 900000.
     */
    private int prepare_duration;
    /**
     * Splitting an empty string on commas yields one empty entry, not an empty array.
     */
    private String vips;
    /**
     * Not read from the reply; it is 0 until setTime is called.
     */
    private long time;

    public String getId() {
        return id;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }

    public String getAdmin() {
        return admin;
    }

    public String getHost() {
        return host;
    }

    public String getGuest() {
        return guest;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getPrepare_duration() {
        return prepare_duration;
    }

    public String getVips() {
        return vips;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
