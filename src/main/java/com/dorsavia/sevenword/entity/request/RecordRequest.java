/*
 * Holds uid, ch and ltm for an order string the caller chooses. The three getters turn null into
 * an empty string. getOrder returns the raw order, though, so it stays null until setOrder is
 * called.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class RecordRequest  implements IBaseRequest {
    private  String uid;
    private  String ch;
    private  String ltm;
    private String order;

    public String getUid(){return uid==null?"":uid;}
    public RecordRequest setUid(String uid){this.uid=uid;return this;}


    public String getCh(){return ch==null?"":ch;}
    public RecordRequest setCh(String ch){this.ch=ch; return this;}

    /**
     * The getTm and setTm pair reads and writes field ltm, so the accessor name differs from the
     * field name.
     */
    public String getTm(){return ltm==null?"":ltm;}
    public RecordRequest setTm(String tm){this.ltm=tm; return this;}

    public RecordRequest setOrder(String order){this.order=order; return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
