/*
 * Event value describing a channel change: an action code from the constants below, with optional
 * old and new channel names as strings and a Channel object. The setters for the code and the
 * names return the instance for chaining. setChannel returns void, so it has to be called as a
 * separate statement.
 */
package com.dorsavia.sevenword.entity.event;

import com.dorsavia.sevenword.entity.Channel;

public class ChannelAction {
    /**
     * Zero matches none of the constants below, so an instance built with the no-arg constructor
     * carries no defined action until setAction is called.
     */
    private int action = 0;
    private String newChannel;
    private String oldChannel;
    private Channel channel;
    public static final int UPDATE_CHANNEL_LIST_BACKGROUND = 1;
    public static final int UPDATE_CHANNEL_INFO = 2;
    public static final int UPDATE_SWITCH_CHANNEL = 3;
    public static final int UPDATE_CHANNEL_OTHER_SWITCH = 4;
    public static final int TYPE_NOTIFY_GROUP_REFRESH = 5;
    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public ChannelAction() {
    }

    public ChannelAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public ChannelAction setAction(int action) {
        this.action = action;
        return this;
    }

    public ChannelAction setNewChannel(String newChannel) {
        this.newChannel = newChannel;
        return this;
    }

    public String getNewChannel() {
        return newChannel;
    }

    public ChannelAction setOldChannel(String oldChannel) {
        this.oldChannel = oldChannel;
        return this;
    }

    public String getOldChannel() {
        return oldChannel;
    }
}
