/*
 * Has no fields; its only content is the fixed order "getAdvPushInfo".
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class AvdRequest implements IBaseRequest {


    @Override
    public String getOrder() {
        return "getAdvPushInfo";
    }
}
