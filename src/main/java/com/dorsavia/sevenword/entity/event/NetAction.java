/*
 * Event value holding one network state code; the no-arg constructor starts at NET_DISCONNECT (0),
 * and setAction returns the instance for chaining.
 */
package com.dorsavia.sevenword.entity.event;

public class NetAction {
    public static final int NET_DISCONNECT = 0;
    public static final int NET_CONNECTED = 1;
    public static final int NET_WIFI_4G = 2;
    private int action;

    public NetAction() {
        this.action = NET_DISCONNECT;
    }

    public NetAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public NetAction setAction(int action) {
        this.action = action;
        return this;
    }
}
