/*
 * Holds a user id and a use flag, with an order name the caller must supply through setOrder;
 * getOrder returns null otherwise.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

/**
 * 认证接口参数
 */
public class TicketRequest implements IBaseRequest {
    private String uid;
    private String useFlag;
    private String order;

    public String getUid() {
        return uid;
    }

    public TicketRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * The accessors are spelled UseFlg, while the backing field is useFlag.
     */
    public String getUseFlg() {
        return useFlag;
    }

    public TicketRequest setUseFlg(String flg) {
        this.useFlag = flg;
        return this;
    }

    public TicketRequest setOrder(String order) {
        this.order = order;
        return this;
    }

    @Override
    public String getOrder() {
        return order;
    }
}
