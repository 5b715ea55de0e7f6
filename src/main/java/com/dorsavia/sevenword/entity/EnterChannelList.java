/*
 * Keeps a list of entered channels, each with a channelId and an int enterTime capped at 2. The
 * getters never return null, giving an empty list or "" instead.
 */
package com.dorsavia.sevenword.entity;

import java.util.ArrayList;
import java.util.List;

public class EnterChannelList {
    private List<EnterChannel> enterChannelList;

    public List<EnterChannel> getEnterChannelList() {
        // A null list yields a fresh empty ArrayList that is not stored, so items added to it are
        // lost; call setEnterChannelList first.
        if (enterChannelList == null) {
            return new ArrayList<>();
        }
        return enterChannelList;
    }

    public EnterChannelList setEnterChannelList(List<EnterChannel> enterChannelList) {
        this.enterChannelList = enterChannelList;
        return this;
    }

    public static class EnterChannel {
        private String channelId;
        private int enterTime;

        public String getChannelId() {
            if (channelId == null) {
                return "";
            }
            return channelId;
        }

        public EnterChannel setChannelId(String channelId) {
            this.channelId = channelId;

            return this;
        }

        public int getEnterTime() {
            return enterTime;
        }

        public EnterChannel setEnterTime(int enterTime) {
            // Values above 2 are clamped, so 5 becomes 2 while 1 stays 1; zero and negatives pass
            // through unchanged.
            this.enterTime = enterTime > 2 ? 2 : enterTime;
            return this;
        }
    }
}
