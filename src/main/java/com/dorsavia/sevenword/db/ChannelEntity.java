/*
 * Defines the DBFlow row model for one channel, stored in the AppDatabase table that
 * ChannelEntity_Table creates and binds. Each public field maps to one column of the same name.
 * channelId is the only key, so saving a second entity with the same channelId targets the
 * existing row rather than adding one. Counts and flags are ints or a boolean, while times, limits
 * and the subscription state are kept as text, so callers parse them themselves.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = AppDatabase.class)
public class ChannelEntity extends BaseModel {
    /**
     * The only primary key; inserts, updates, deletes and the exists check all match rows on this
     * value alone.
     */
    @PrimaryKey
    @Column
    public String channelId;
    @Column
    public String userId;
    /**
     * Stored as an INTEGER column, written as 1 for true and 0 for false.
     */
    @Column
    public boolean isPublic;
    @Column
    public String channelName;
    @Column
    public String createTime;
    @Column
    public String onlineNumber;
    @Column
    public int cnt;
    @Column
    public String limit;
    @Column
    public String password;
    /**
     * Starts as an empty string on new instances, but a load from the database overwrites it with
     * whatever the cursor yields.
     */
    @Column
    public String ownerId = "";//创建者
    @Column
    public String anchor = "";//主播
    @Column
    public String anchorPhoto;
    @Column
    public String ownerPhoto;
    @Column
    public String ownerCallSign;//创建者账号
    @Column
    public String introduce;
    /**
     * Kept as text with an initial "0", so any comparison against other times has to parse it
     * first.
     */
    @Column
    public String lastUpdateTime = "0";
    @Column
    public String colors;
    @Column
    public String logo;
    @Column
    public String groupId;
    @Column
    public String groupName;
    @Column
    public String groupNamePY;
    /**
     * Plain int column that starts at 0 on a new instance.
     */
    @Column
    public int topping = 0;
    @Column
    public int peoples;//普通人数
    @Column
    public String sname;//店主姓名
    @Column
    public String saddress;//商家地址
    /**
     * Stored as text rather than a boolean, so checks must compare the string content.
     */
    @Column
    public String prove;//订阅状态 true 代表已经订阅  false 代表未订阅
    @Column
    public String sphone;//商家电话
    @Column
    public String worktime;//营业时间
    @Column
    public String liveId;// 直播ID
    @Column
    public int buys;//点赞人数
    @Column
    public int nobuys;//点踩人数
    @Column
    public int live_status;
    @Column
    public String groupIcon;

    /**
     * Builds a one-line dump of the column values for logging; password appears in it as plain
     * text.
     */
    @Override
    public String toString() {
        return "ChannelEntity{" +
                "channelId='" + channelId + '\'' +
                ", userId='" + userId + '\'' +
                ", isPublic=" + isPublic +
                ", channelName='" + channelName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", onlineNumber='" + onlineNumber + '\'' +
                ", cnt=" + cnt +
                ", limit='" + limit + '\'' +
                ", password='" + password + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", anchor='" + anchor + '\'' +
                ", anchorPhoto='" + anchorPhoto + '\'' +
                ", ownerPhoto='" + ownerPhoto + '\'' +
                ", ownerCallSign='" + ownerCallSign + '\'' +
                ", introduce='" + introduce + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", colors='" + colors + '\'' +
                ", logo='" + logo + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupNamePY='" + groupNamePY + '\'' +
                ", topping=" + topping +
                ", peoples=" + peoples +
                ", sname='" + sname + '\'' +
                ", saddress='" + saddress + '\'' +
                ", prove='" + prove + '\'' +
                ", sphone='" + sphone + '\'' +
                ", worktime='" + worktime + '\'' +
                ", liveId='" + liveId + '\'' +
                ", buys=" + buys +
                ", nobuys=" + nobuys +
                ", live_status=" + live_status +
                '}';
    }
}
