/*
 * Holds one live session row for DBFlow: BaseModel supplies the save, update and delete calls, and
 * LiveEntity_Table maps each public field to a column with taskId as the primary key. toString
 * prints every field.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class LiveEntity extends BaseModel {
    @PrimaryKey
    public String taskId;
    public String title;
    public String admin;
    public String host;
    public long bgTime;     //开始时间
    public int prepareTime; //直播前多久推送消息
    public long edTime;     //结束时间
    /**
     * Kept as INTEGER 1 or 0 and read back as false when the column is NULL.
     */
    public boolean free;
    public String guest;
    public String ThisAnswer;


    @Override
    public String toString() {
        return "LiveEntity{" +
                "taskId='" + taskId + '\'' +
                ", title='" + title + '\'' +
                ", admin='" + admin + '\'' +
                ", host='" + host + '\'' +
                ", bgTime=" + bgTime +
                ", prepareTime=" + prepareTime +
                ", edTime=" + edTime +
                ", free=" + free +
                ", guest='" + guest + '\'' +
                ", ThisAnswer='" + ThisAnswer + '\'' +
                '}';
    }
}
