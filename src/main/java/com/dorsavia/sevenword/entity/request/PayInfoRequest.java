/*
 * Unlike most requests here, the caller supplies the order string. getOrder returns whatever
 * setOrder stored, or null if it was never called. A settable id sits alongside it.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class PayInfoRequest implements IBaseRequest {
    private String order;
    private String id;

    public String getId() {
        return id;
    }

    public PayInfoRequest setOrder(String order) {
        this.order = order;
        return this;
    }

    public PayInfoRequest setId(String id){this.id=id; return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
