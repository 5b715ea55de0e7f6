/*
 * Carries only a user id and an order string the caller sets, so one class can serve different
 * orders. getOrder returns null until setOrder is called.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class ChannelListRequest  implements IBaseRequest {
    private String uid;
    private String order;

    public ChannelListRequest setOrder(String order){this.order=order;return this;}

    public String getUserId(){return uid;}
    public ChannelListRequest setUserId(String uid){this.uid=uid; return this;}
    @Override
    public String getOrder() {
        return order;
    }
}
