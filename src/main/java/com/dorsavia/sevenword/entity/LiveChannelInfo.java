/*
 * Holds the reply of a channel-with-live query: one guest record and a list of coming lives. Both
 * nested beans have getters only, so within this code their fields are read but never written
 * after the object is filled. LivesBean also implements the adapter library's MultiItemEntity, so
 * the trailer list can be bound by a multi-type adapter.
 */
package com.dorsavia.sevenword.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Reply of getChannelInfoWithLive: the channel's live guest and its coming lives (trailers).
 */
public class LiveChannelInfo {
    private LiveGuestBean liveGuest;
    private List<LivesBean> lives;

    public LiveGuestBean getLiveGuest() {
        return liveGuest;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that sorts or edits it changes this
     * object.
     */
    public List<LivesBean> getLives() {
        return lives;
    }

    /**
     * One coming live in the trailer list, which has a single item type (0).
     */
    public static class LivesBean implements MultiItemEntity {
        private String title;
        private String guestName;
        private String liveDate;
        private String liveTime;

        public String getTitle() {
            return title;
        }

        public String getGuestName() {
            return guestName;
        }

        public String getLiveDate() {
            return liveDate;
        }

        public String getLiveTime() {
            return liveTime;
        }

        @Override
        public int getItemType() {
            // A constant 0 puts every trailer in the same view type; a second layout would need
            // this to return a distinct value.
            return 0;
        }
    }

    /**
     * The guest of the live. resume_key and title_key are the labels shown before guest_resume
     * and title.
     */
    public static class LiveGuestBean {
        private String id;
        private String guest_name;
        private String guest_professional;
        private String guest_unit;
        private String guest_degree;
        private String resume_key;
        private String guest_resume;
        private String title_key;
        private String title;
        /**
         * The guest fields keep their snake_case names in the getters, such as getGuest_name,
         * while the avatar uses camel case.
         */
        private String guestAvatar;

        public String getId() {
            return id;
        }

        public String getGuest_name() {
            return guest_name;
        }

        public String getGuest_professional() {
            return guest_professional;
        }

        public String getGuest_unit() {
            return guest_unit;
        }

        public String getGuest_degree() {
            return guest_degree;
        }

        public String getResume_key() {
            return resume_key;
        }

        public String getGuest_resume() {
            return guest_resume;
        }

        public String getTitle_key() {
            return title_key;
        }

        public String getTitle() {
            return title;
        }

        public String getGuestAvatar() {
            return guestAvatar;
        }
    }
}
