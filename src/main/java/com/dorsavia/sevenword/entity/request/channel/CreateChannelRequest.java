/*
 * Holds ch and ctr plus an order string the caller supplies. getOrder returns null until setOrder
 * is called, and every setter returns this for chaining.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class CreateChannelRequest implements IBaseRequest {
    private String ch;
    private String ctr;
    private String order;

    public String getCh(){return ch;}
    public CreateChannelRequest setCh(String ch){this.ch=ch; return this;}

    public String getCtr(){return ctr;}
    public CreateChannelRequest setCtr(String ctr){this.ctr=ctr; return this;}

    public CreateChannelRequest setOrder(String order){this.order=order; return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
