/*
 * Event value carrying a location command code plus an optional update flag string. The no-arg
 * constructor sets the code to 0, which is none of the declared commands, and both setters return
 * the instance for chaining.
 */
package com.dorsavia.sevenword.entity.event;

public class LocationAction {
    private int action;
    public static final int START_LOCATION = 1;
    public static final int STOP_LOCATION = 2;
    public static final int LOCATION_FLAG_CHANGE = 3;
    public static final int LOCATION_PERIOD_CHANGE = 4;
    public static final int LOCATION_UPDATE = 5;
    //推送一次给后台
    public static final int LOCATION_PUSH_ONCE = 6;
    public static final int LOCATION_NO_UPDATE = 7;
    /**
     * PULL and PUSH are strings, so unlike the int codes around them they cannot be passed to
     * setAction; updateFlag is the only String field in this class.
     */
    public static final String PULL = "1";
    public static final String PUSH = "0";
    //    后台
    public static final int LOCATION_BACKGROUND = 8;
    public static final int LOCATION_DISBACKGROUND = 9;
    private String updateFlag;
    public LocationAction() {
        this.action = 0;
    }

    public LocationAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public LocationAction setAction(int action) {
        this.action = action;
        return this;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public LocationAction setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
        return this;
    }
}
