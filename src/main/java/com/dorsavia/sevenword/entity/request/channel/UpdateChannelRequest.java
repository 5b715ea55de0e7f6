/*
 * Holds ch, name, dtl, ctr and an int flg for an order string the caller sets. getOrder returns
 * null until setOrder runs.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class UpdateChannelRequest  implements IBaseRequest {
    private String ch;
    private String name;
    private String dtl;
    /**
     * As a primitive int, flg is 0 if setFlg is never called, while the string fields stay null.
     */
    private int flg;
    private String ctr;
    private String order;
    public String getCh(){return ch;}
    /**
     * setChannelId writes ch, and setIntroduction below writes dtl, so these setters are named
     * differently from the getters that read the same fields.
     */
    public UpdateChannelRequest setChannelId(String id){this.ch=id; return this;}

    public String getName(){return name;}
    public UpdateChannelRequest setName(String name){this.name=name; return this;}

    public String getDtl(){return dtl;}
    public UpdateChannelRequest setIntroduction(String dtl){this.dtl=dtl; return this;}

    public int getFlg(){return flg;}
    public UpdateChannelRequest setFlg(int flag){this.flg=flag; return this;}

    public String getCtr(){return ctr;}
    public UpdateChannelRequest setCtr(String ctr){this.ctr=ctr; return this;}

    public UpdateChannelRequest setOrder(String order){this.order=order;return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
