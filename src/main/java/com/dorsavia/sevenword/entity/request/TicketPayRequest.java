/*
 * Carries one liveId for the fixed order "showBuyTicketPage"; it has a chaining setter and no
 * getter.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class TicketPayRequest implements IBaseRequest {
    private String liveId;

    public TicketPayRequest setLiveId(String liveId) {
        this.liveId = liveId;
        return this;
    }

    @Override
    public String getOrder() {
        return "showBuyTicketPage";
    }
}
