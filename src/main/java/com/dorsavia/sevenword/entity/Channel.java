/*
 * Holds one channel or channel group as a node for an expandable, multi-type list adapter. It can
 * be built from a stored ChannelEntity row, an EnterGroupBean.ChInfoBean or a
 * LikeSearchChannel.List1Bean. getItemType picks the row type: a group (isChannel false) is GROUP,
 * and a channel with a raw id under five characters is PUBLIC, otherwise PRIVATE. chidList
 * supplies children to the tree through getChildNode. Many accessors are named unlike their fields
 * (getImg reads a_avatar, getCcno reads ownerCallSign, getOwers reads owners), so check the field
 * before changing one.
 */
package com.dorsavia.sevenword.entity;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.utils.CommonUtils;

import java.util.List;

/**
 * 父类
 * 父类实现 BaseExpandNode 多级分组
 * 实现 MultiItemEntity  判断是普通的还是树状的
 */
public class Channel extends BaseExpandNode implements MultiItemEntity {

    //频道类型
    public static final int PUBLIC = 0;//公共频道
    public static final int PRIVATE = 1;//私人频道
    public static final int GROUP = 2;//频道组

    //子类
    private List<BaseNode> chidList;
    /**
     * ownerCallSign is exposed only through getCcno/setCcno and colors only through
     * getColor/setColor; url is never set by any constructor.
     */
    private String ower, pst, id, name, dtl, url, lim, ownerCallSign, colors, logo, sname, saddress, sphone, worktime,
            prove;
    /**
     * Filled from ChannelEntity.groupIcon and read back through getpicname.
     */
    private String picname;
    // 公共频道/私有频道 true; 频道组 false
    private boolean isChannel = true;
    /**
     * Starts as the string "0"; nothing in this class changes it, and here it appears only in
     * toString.
     */
    public String refreshDate = "0";
    private String groupId, groupName;
    private String a_avatar;//频道头像
    private String p_avatar;//主播头像
    /**
     * ccnumber has no setter and is filled only by the List1Bean constructor.
     */
    private String pwd, ctime, userid, ccnumber;
    private int topping;
    /**
     * Stays null unless the ChannelEntity constructor finds a non-empty liveId or setLiveData is
     * called, so callers of getLiveData must handle null.
     */
    private LiveData live;
    private int cnt, peoples;//peoples 成员数量,owners当前在线人数
    /**
     * Read and written through getOwers/setOwers; no constructor sets it, so it stays 0 until set.
     */
    private int owners;
    public boolean isCurrent;
    /**
     * Set to 1 only by the List1Bean constructor; every other path leaves it at 0.
     */
    public int isUser;

    public List<BaseNode> getChidList() {
        return chidList;
    }

    public void setChidList(List<BaseNode> chidList) {
        this.chidList = chidList;
    }

    public String getpicname() {
        return picname;
    }

    public void setpicname(String picname) {
        this.picname = picname;
    }

    public String getAnchorPhoto() {
        return p_avatar;
    }

    public void setAnchorPhoto(String anchorPhoto) {
        this.p_avatar = anchorPhoto;
    }

    /**
     * Returns the int owners count, which is unrelated to the String ower returned by getOwer.
     */
    public int getOwers() {
        return owners;
    }

    public void setOwers(int owners) {
        this.owners = owners;
    }

    public int getPeoples() {
        return peoples;
    }

    public void setPeoples(int peoples) {
        this.peoples = peoples;
    }

    public boolean isChannel() {
        return isChannel;
    }

    public void setChannel(boolean channel) {
        isChannel = channel;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getTopping() {
        return topping;
    }

    public void setTopping(int topping) {
        this.topping = topping;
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

    public String getColor() {
        return colors;
    }

    public void setColor(String colors) {
        this.colors = colors;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Setters on these fields return this so calls can be chained, while setters such as
     * setGroupId return void and cannot join a chain.
     */
    public Channel setLogo(String logo) {
        this.logo = logo;
        return this;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * The expandable adapter reads children through this. It returns the same list object as
     * getChidList, which is null until setChidList is called.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return chidList;
    }


    /**
     * Leaves isChannel true and live null, so a bare instance counts as a channel, not a group.
     */
    public Channel() {

    }

    /**
     * Copies stored columns field by field, and several columns map to differently named fields:
     * anchor to pst, introduce to dtl, ownerPhoto to a_avatar, groupIcon to picname. owners, url
     * and ccnumber are not restored, and isChannel keeps its default true, so a restored row is
     * never typed GROUP.
     */
    public Channel(ChannelEntity channelEntity) {

        this.id = channelEntity.channelId;
        this.cnt = channelEntity.cnt;
        this.name = channelEntity.channelName;
        this.ctime = channelEntity.createTime;
        this.ower = channelEntity.ownerId;
        this.userid = channelEntity.userId;
        this.pst = channelEntity.anchor;
        this.dtl = channelEntity.introduce;
        this.pwd = channelEntity.password;
        this.lim = channelEntity.limit;
        this.ownerCallSign = channelEntity.ownerCallSign;
        this.colors = channelEntity.colors;
        this.logo = channelEntity.logo;
        this.topping = channelEntity.topping;
        this.groupId = channelEntity.groupId;
        this.groupName = channelEntity.groupName;
        this.peoples = channelEntity.peoples;
        this.a_avatar = channelEntity.ownerPhoto;
        this.p_avatar = channelEntity.anchorPhoto;
        this.prove = channelEntity.prove;
        this.sname = channelEntity.sname;
        this.sphone = channelEntity.sphone;
        this.saddress = channelEntity.saddress;
        this.worktime = channelEntity.worktime;
        this.picname = channelEntity.groupIcon;
        // LiveData is attached only when liveId is non-empty. Its id comes from liveId, and only
        // live_status is copied besides it; buys, nobuys and the times stay at zero.
        if (!TextUtils.isEmpty(channelEntity.liveId)) {
            LogUtils.d("Channelsadas",id, channelEntity.liveId);
            LiveData liveData = new LiveData();
            liveData.setId(channelEntity.liveId);
            liveData.setLive_status(channelEntity.live_status);
            this.live = liveData;
        }
    }

    /**
     * Goes through the setters, so their renames apply: getOwnerCallSign lands in ownerCallSign
     * via setCcno, getA_avatar in a_avatar via setImg, and getP_avatar in p_avatar via
     * setAnchorPhoto. peoples, userid and live keep their defaults.
     */
    public Channel(EnterGroupBean.ChInfoBean info) {
        setChannel(true);
        setName(info.getName());
        setId(info.getId());
        setGroupName(info.getGroupName());
        setGroupId(info.getGroupId());
        setAnchorPhoto(info.getP_avatar());
        setOwer(info.getOwer());
        setCnt(info.getCnt());
        setCtime(info.getCtime());
        setLim(info.getLim());
        setCcno(info.getOwnerCallSign());
        setColor(info.getColors());
        setLogo(info.getLogo());
        setDtl(info.getDtl());
        setPst(info.getPst());
        setPwd(info.getPwd());
        setTopping(info.getTopping());
        setImg(info.getA_avatar());

    }
    /**
     * Integer.parseInt throws NumberFormatException unless getOnlines is a plain integer string.
     * For example, "12" sets cnt to 12, while null or "" makes construction fail.
     */
    public Channel(LikeSearchChannel.List1Bean list1Bean) {
        this.id = list1Bean.getChid();
        this.name = list1Bean.getChname();
        this.ccnumber = list1Bean.getCcnumber();
        this.isUser = 1;
        this.cnt = Integer.parseInt(list1Bean.getOnlines());
    }

    public LiveData getLiveData() {
        return live;
    }

    public void setLiveData(LiveData liveData) {
        this.live = liveData;
    }

    public String getCcnumber() {
        return ccnumber;
    }

    /**
     * Maps a null ower to "" so callers can compare or display it without a null check.
     */
    public String getOwer() {
        if (ower == null) {
            return "";
        }
        return ower;
    }

    public Channel setOwer(String ower) {
        this.ower = ower;
        return this;
    }

    public String getPst() {
        return pst;
    }

    public Channel setPst(String pst) {
        this.pst = pst;
        return this;
    }

    public String getName() {
        return name;
    }

    public Channel setName(String name) {
        this.name = name;
        return this;
    }

    public int getCnt() {
        return cnt;
    }

    public Channel setCnt(int cnt) {
        this.cnt = cnt;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Channel setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDtl() {
        return dtl;
    }

    public Channel setDtl(String dtl) {
        this.dtl = dtl;
        return this;
    }

    /**
     * Same value as getCtime.
     */
    public String getCt() {
        return ctime;
    }

    public String getCtime() {
        return ctime;
    }

    public Channel setCtime(String ctime) {
        this.ctime = ctime;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public Channel setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getCcno() {
        return ownerCallSign;
    }

    public Channel setCcno(String ownerCallSign) {
        this.ownerCallSign = ownerCallSign;
        return this;
    }

    public String getImg() {
        return a_avatar;
    }

    public Channel setImg(String a_avatar) {
        this.a_avatar = a_avatar;
        return this;
    }

    public String getLim() {
        return lim;
    }

    public Channel setLim(String lim) {
        this.lim = lim;
        return this;
    }

    /**
     * Only the exact placeholder "——" is returned untouched. Every other raw id, null included,
     * goes through CommonUtils.formatChannelId, and getRealId gives the stored value unformatted.
     */
    public String getId() {
        if ("——".equals(id)) {
            return id;
        }
        return CommonUtils.formatChannelId(id);
    }

    /**
     * Decides from the raw id through CommonUtils rather than from the length test in getItemType.
     */
    public boolean isPrivate() {
        return CommonUtils.isPrivate(id);
    }

    public String getRealId() {
        return id;
    }

    public Channel setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Includes the nested live and chidList, so their own toString output is embedded.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "ower='" + ower + '\'' +
                ", pst='" + pst + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", cnt=" + cnt +
                ", dtl='" + dtl + '\'' +
                ", url='" + url + '\'' +
                ", peoples=" + peoples +
                ", owners=" + owners +
                ", colors='" + colors + '\'' +
                ", logo='" + logo + '\'' +
                ", sname='" + sname + '\'' +
                ", saddress='" + saddress + '\'' +
                ", sphone='" + sphone + '\'' +
                ", worktime='" + worktime + '\'' +
                ", prove='" + prove + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", topping=" + topping +
                ", picname='" + picname + '\'' +
                ", isChannel=" + isChannel +
                ", refreshDate='" + refreshDate + '\'' +
                ", a_avatar='" + a_avatar + '\'' +
                ", p_avatar='" + p_avatar + '\'' +
                ", pwd='" + pwd + '\'' +
                ", ownerCallSign='" + ownerCallSign + '\'' +
                ", lim='" + lim + '\'' +
                ", ctime='" + ctime + '\'' +
                ", userid='" + userid + '\'' +
                ", ccnumber='" + ccnumber + '\'' +
                ", live=" + live +
                ", chidList=" + chidList +
                ", isUser=" + isUser +
                ", isCurrent=" + isCurrent +
                '}';
    }

    /**
     * Worked cases: with isChannel false the result is GROUP whatever the id. With isChannel true,
     * a null or "" id, or "1234" at four characters, gives PUBLIC, and "12345" gives PRIVATE.
     * Length is measured on the raw id, not on getId's formatted form.
     */
    @Override
    public int getItemType() {
        if (!isChannel) {
            return GROUP;
        } else {
            if (TextUtils.isEmpty(id) || id.length() < 5) {
                return PUBLIC;
            } else {
                return PRIVATE;
            }
        }
    }

    /**
     * Live-session state attached to a channel. bgTime and endTime are longs, while buys, nobuys
     * and live_status are ints; admin, host and guest are plain strings set only through their
     * setters.
     */
    public static class LiveData {
        private String liveId;
        private int buys;
        private int nobuys;
        private long bgTime;
        private long endTime;
        private int live_status;
        private String id;
        private String admin;
        private String host;
        private String guest;

        public long getBgTime() {
            return bgTime;
        }

        public void setBgTime(long bgTime) {
            this.bgTime = bgTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdmin() {
            return admin;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getGuest() {
            return guest;
        }

        public void setGuest(String guest) {
            this.guest = guest;
        }

        public int getBuys() {
            return buys;
        }

        public void setBuys(int buys) {
            this.buys = buys;
        }

        public int getNobuys() {
            return nobuys;
        }

        public void setNobuys(int nobuys) {
            this.nobuys = nobuys;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        /**
         * Prints only liveId, buys, nobuys and live_status; id, the times, admin, host and guest
         * are left out.
         */
        @Override
        public String toString() {
            return "LiveData{" +
                    "liveId='" + liveId + '\'' +
                    ", buys=" + buys +
                    ", nobuys=" + nobuys +
                    ", live_status=" + live_status +
                    '}';
        }
    }
}
