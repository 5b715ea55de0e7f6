/*
 * Has no fields; its only content is the fixed order "getProducts".
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class GoodsRequest implements IBaseRequest {


    @Override
    public String getOrder() {
        return "getProducts";
    }
}
