/*
 * Models the channel list reply as three lists (public channels, the user's private channels and
 * channel groups), plus the channel record that the first two share. ChannelType carries every
 * channel field behind getters and setters. PublicChannel can be built from a stored ChannelEntity
 * row and PrivateChannel from an enterGroup channel info, and the two constructors copy different
 * subsets of fields. A field that a constructor does not copy keeps its default: null for strings
 * and live data, and 0 for cnt, peoples and topping.
 */
package com.dorsavia.sevenword.entity;

import com.dorsavia.sevenword.db.ChannelEntity;

import java.util.List;

/**
 * Reply of getChannelListWithLive: the public channels (pub), the user's private channels (self)
 * and the channel groups (glist).
 */
public class NewChannelList {
    private List<PublicChannel> pub;
    private List<PrivateChannel> self;
    /**
     * glist holds ChannelGroup values, which carry only an id, a name and an icon.
     */
    private List<ChannelGroup> glist;

    /**
     * All three list getters hand back the held list itself, not a copy, so edits by a caller show
     * here.
     */
    public List<PublicChannel> getPub() {
        return pub;
    }

    public List<PrivateChannel> getSelf() {
        return self;
    }

    public List<ChannelGroup> getGlist() {
        return glist;
    }

    /**
     * One channel of the list, with the JSON fields of {@link Channel}. id is the raw channel id;
     * enter is "0" while the user has not joined the channel yet; live is set for a public
     * channel with a live broadcast; audio names the channel's intro audio. refresh is local
     * state kept across list reloads.
     */
    public static abstract class ChannelType {
        /**
         * Read through getChannelId but written through setId; both names refer to this one field.
         */
        private String id;
        private String name;
        private String dtl;
        private String ower;
        private String pst;
        /**
         * cnt, peoples and topping are ints, so a missing value reads as 0, never null.
         */
        private int cnt;
        private int peoples;
        private String lim;
        private String ctime;
        private String pwd;
        private String logo;
        private String colors;
        private int topping;
        private String groupId;
        private String groupName;
        /**
         * Holds the group icon: the ChannelEntity constructor fills it from groupIcon.
         */
        private String picname;
        /**
         * a_avatar and p_avatar take the owner photo and the anchor photo in the ChannelEntity
         * mapping.
         */
        private String a_avatar;
        private String p_avatar;
        private String ownerCallSign;
        private String sname;
        private String saddress;
        private String sphone;
        private String worktime;
        private String prove;
        /**
         * audio has no setter, so a channel made by either constructor below has it null.
         */
        private String audio;
        /**
         * Neither constructor below sets enter, live or refresh; they stay null until their
         * setters are called.
         */
        private String enter;
        private Channel.LiveData live;
        private String refresh;

        public String getChannelId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDtl() {
            return dtl;
        }

        public void setDtl(String dtl) {
            this.dtl = dtl;
        }

        public String getOwer() {
            return ower;
        }

        public void setOwer(String ower) {
            this.ower = ower;
        }

        public String getPst() {
            return pst;
        }

        public void setPst(String pst) {
            this.pst = pst;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getPeoples() {
            return peoples;
        }

        public void setPeoples(int peoples) {
            this.peoples = peoples;
        }

        public String getLim() {
            return lim;
        }

        public void setLim(String lim) {
            this.lim = lim;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getColors() {
            return colors;
        }

        public void setColors(String colors) {
            this.colors = colors;
        }

        public int getTopping() {
            return topping;
        }

        public void setTopping(int topping) {
            this.topping = topping;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getPicname() {
            return picname;
        }

        public void setPicname(String picname) {
            this.picname = picname;
        }

        public String getA_avatar() {
            return a_avatar;
        }

        public void setA_avatar(String a_avatar) {
            this.a_avatar = a_avatar;
        }

        public String getP_avatar() {
            return p_avatar;
        }

        public void setP_avatar(String p_avatar) {
            this.p_avatar = p_avatar;
        }

        public String getOwnerCallSign() {
            return ownerCallSign;
        }

        public void setOwnerCallSign(String ownerCallSign) {
            this.ownerCallSign = ownerCallSign;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getSaddress() {
            return saddress;
        }

        public void setSaddress(String saddress) {
            this.saddress = saddress;
        }

        public String getSphone() {
            return sphone;
        }

        public void setSphone(String sphone) {
            this.sphone = sphone;
        }

        public String getWorktime() {
            return worktime;
        }

        public void setWorktime(String worktime) {
            this.worktime = worktime;
        }

        public String getProve() {
            return prove;
        }

        public void setProve(String prove) {
            this.prove = prove;
        }

        public String getAudio() {
            return audio;
        }

        public String getEnter() {
            return enter;
        }

        public void setEnter(String enter) {
            this.enter = enter;
        }

        public Channel.LiveData getLive() {
            return live;
        }

        public void setLive(Channel.LiveData live) {
            this.live = live;
        }

        public String getRefresh() {
            return refresh;
        }

        public void setRefresh(String refresh) {
            this.refresh = refresh;
        }
    }

    /**
     * Element type of pub; it adds only constructors to ChannelType.
     */
    public static class PublicChannel extends ChannelType {

        /**
         * Leaves every field at its default, for code that fills them through the setters.
         */
        public PublicChannel() {
        }

        /**
         * From a stored row, the same mapping as Channel(ChannelEntity).
         */
        public PublicChannel(ChannelEntity entity) {
            // Renames stored columns to the reply's field names: channelName to name, createTime
            // to ctime, ownerId to ower, anchor to pst, introduce to dtl, password to pwd and
            // limit to lim.
            setId(entity.channelId);
            setName(entity.channelName);
            setCnt(entity.cnt);
            setCtime(entity.createTime);
            setOwer(entity.ownerId);
            setPst(entity.anchor);
            setDtl(entity.introduce);
            setPwd(entity.password);
            setLim(entity.limit);
            setOwnerCallSign(entity.ownerCallSign);
            setColors(entity.colors);
            setLogo(entity.logo);
            setTopping(entity.topping);
            setGroupId(entity.groupId);
            setGroupName(entity.groupName);
            setPicname(entity.groupIcon);
            setPeoples(entity.peoples);
            setA_avatar(entity.ownerPhoto);
            setP_avatar(entity.anchorPhoto);
            // prove and the sname, sphone, saddress and worktime details are copied only here;
            // PrivateChannel(ChInfoBean) leaves them null.
            setProve(entity.prove);
            setSname(entity.sname);
            setSphone(entity.sphone);
            setSaddress(entity.saddress);
            setWorktime(entity.worktime);
        }
    }

    /**
     * Element type of self; it too adds only constructors.
     */
    public static class PrivateChannel extends ChannelType {

        public PrivateChannel() {
        }

        /**
         * From an enterGroup reply.
         */
        public PrivateChannel(EnterGroupBean.ChInfoBean info) {
            // Copies the enterGroup info under matching names; unlike the ChannelEntity mapping it
            // sets no picname, so a private channel built here carries no group icon.
            setId(info.getId());
            setName(info.getName());
            setCtime(info.getCtime());
            setLim(info.getLim());
            setOwnerCallSign(info.getOwnerCallSign());
            setOwer(info.getOwer());
            setColors(info.getColors());
            setLogo(info.getLogo());
            setDtl(info.getDtl());
            setPst(info.getPst());
            setPwd(info.getPwd());
            setTopping(info.getTopping());
            setGroupId(info.getGroupId());
            setGroupName(info.getGroupName());
            setCnt(info.getCnt());
            setPeoples(info.getPeoples());
            setA_avatar(info.getA_avatar());
            setP_avatar(info.getP_avatar());
        }
    }
}
