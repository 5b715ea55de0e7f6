/*
 * Plain data holder for one information item: string fields for text, links, category, type, time,
 * portrait and a top flag, plus a boolean read flag, with DBFlow model methods from BaseModel.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class InformationEntity extends BaseModel {


    public String id;
    public String author;
    public String title;
    public String content;
    public String description;
    public String imageUrl;
    public String url;
    public String from;
    //信息分类
    public String category;
    //信息类型
    public String type;
    public String time;
    //信息头像
    public String portrait;
    public String live_id;
    //置顶
    public String top;
    //设置是否读过
    public boolean read;

}
