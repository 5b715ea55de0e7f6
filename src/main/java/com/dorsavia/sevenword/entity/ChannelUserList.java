/*
 * Wraps a list of ChannelUser members, each of which can be built from a stored UserEntity row.
 * That copy takes the id, nick name, call number, avatar, level, the lop flag, and the freq,
 * isopen, is1v1 and stat columns that UserMig adds. Several accessors are renamed against their
 * fields: getIs1V1 reads open_direct, getFrequency reads frequency and isOpenLocation reads lop.
 * mp, on and isSelected are not taken from the entity and start as null, null and false.
 */
package com.dorsavia.sevenword.entity;

import com.dorsavia.sevenword.db.UserEntity;

import java.util.List;

public class ChannelUserList {
    private List<ChannelUser> userList;

    public List<ChannelUser> getUserList() {
        return userList;
    }

    /**
     * Embeds each ChannelUser's own toString through the list's string form.
     */
    @Override
    public String toString() {
        return "ChannelUserList{" +
                "userList=" + userList +
                '}';
    }

    public void setUserList(List<ChannelUser> userList) {
        this.userList = userList;
    }

    public static class ChannelUser {
        private String uid;
        private String mp;
        private String ccno;
        private String name;
        private String img;
        private String lv;
        private boolean isSelected;
        private String on;
        private boolean lop;
        private String frequency;
        private String open_name;
        private String open_direct;
        private String stat;

        /**
         * mp and on are left null, so a member built from storage reports isOnline true until
         * setOn supplies a value.
         */
        public ChannelUser(UserEntity userEntity) {
            this.uid = userEntity.userId;
            this.name = userEntity.nickName;
            this.ccno = userEntity.callNumber;
            this.img = userEntity.avatar;
            this.lv = userEntity.level;
            this.lop = userEntity.lop;
            this.frequency = userEntity.freq;
            this.open_name = userEntity.isopen;
            this.open_direct = userEntity.is1v1;
            this.stat = userEntity.stat;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getIs1V1() {
            return open_direct;
        }

        public void setIs1V1(String is1V1) {
            this.open_direct = is1V1;
        }

        public String getOpen_name() {
            return open_name;
        }

        public void setOpen_name(String open_name) {
            this.open_name = open_name;
        }

        /**
         * Maps a null level to "" so it can be shown or concatenated directly.
         */
        public String getLv() {
            if (lv == null) {
                return "";
            }
            return lv;
        }

        public ChannelUser setLv(String lv) {
            this.lv = lv;
            return this;
        }

        /**
         * There is no setter; only the UserEntity constructor fills frequency.
         */
        public String getFrequency() {
            return frequency;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMp() {
            return mp;
        }

        public void setMp(String mp) {
            this.mp = mp;
        }

        public String getCcno() {
            return ccno;
        }

        public void setCcno(String ccno) {
            this.ccno = ccno;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Returns the lop flag, whose setter is setLop.
         */
        public boolean isOpenLocation() {
            return lop;
        }

        public void setLop(boolean lop) {
            this.lop = lop;
        }

        /**
         * Only the exact string "0" counts as offline. null, "", "1" or any other value all give
         * true.
         */
        public boolean isOnline() {
            return !"0".equals(on);
        }

        public String getOn() {
            return on;
        }

        public void setOn(String on) {
            this.on = on;
        }

        /**
         * Omits open_direct and stat from the output.
         */
        @Override
        public String toString() {
            return "ChannelUser{" +
                    "uid='" + uid + '\'' +
                    ", mp='" + mp + '\'' +
                    ", ccno='" + ccno + '\'' +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    ", lv='" + lv + '\'' +
                    ", isSelected=" + isSelected +
                    ", on='" + on + '\'' +
                    ", lop=" + lop +
                    ", frequency='" + frequency + '\'' +
                    ", open_name='" + open_name + '\'' +
                    '}';
        }
    }
}
