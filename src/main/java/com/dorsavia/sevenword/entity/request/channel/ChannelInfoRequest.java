/*
 * Holds uid, tm and ch for an order string the caller sets, so one class can carry more than one
 * order. getOrder returns null until setOrder runs.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class ChannelInfoRequest implements IBaseRequest {
    private String uid;
    private String tm;
    private String ch;
    private String order;

    public ChannelInfoRequest setOrder(String order){this.order=order;return this;}

    /**
     * getTime and setTime are backed by field tm. setUserId writes uid, which getUid reads back,
     * so the paired accessors have different names.
     */
    public String getTime(){
       return tm;
    }
    public ChannelInfoRequest setTime(String time){this.tm=time;return this;}

    public ChannelInfoRequest setUserId(String uid){this.uid=uid; return this;}
    public String getUid(){return uid;}

    public String getCh(){return ch;}
    public ChannelInfoRequest setCh(String ch){this.ch=ch; return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
