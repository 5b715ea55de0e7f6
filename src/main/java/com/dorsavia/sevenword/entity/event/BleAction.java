/*
 * Event value carrying one Bluetooth link state code; an instance starts at IDLE (-1) unless a
 * code is passed in, and setAction returns the instance so the code can be set in a chain.
 */
package com.dorsavia.sevenword.entity.event;

public class BleAction {
    private int action = IDLE;
    public static final int IDLE = -1;
    public static final int BLE_DISCONNECT = 0;
    public static final int BLE_CONNECTED = 1;
    public static final int BTA_UPDATE_CHANNEL_LISTENER = 5;
    public BleAction(){
    }
    public BleAction(int action) {
        super();
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public BleAction setAction(int action) {
        this.action = action;
        return this;
    }
}
