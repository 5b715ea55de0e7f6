/*
 * Maps one user's membership in a channel to a row keyed by an auto-incremented id, not by the
 * channelId and userId pair, so the same pair can be stored more than once.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 频道成员类
 */
@Table(database = AppDatabase.class)
public class ChannelUserEntity extends BaseModel {

    @Column
    public String channelId;//群聊ID

    @Column
    public String userId;//用户ID

    @Column
    public String on;//频道在线频率

    @Column
    public String frequency;//频道收听频率

    @Column
    public boolean lop;
    //数据库自增id
    @PrimaryKey(autoincrement = true)
    @Column
    public long id;
}
