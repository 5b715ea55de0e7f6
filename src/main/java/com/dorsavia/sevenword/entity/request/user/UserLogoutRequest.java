/*
 * Holds only the user id for the fixed order name cancelUser; setUid returns this, so the request
 * can be built in one expression.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

/**
 * 登出接口参数
 */
public class UserLogoutRequest implements IBaseRequest {
    private String uid;

    public String getUserId() {
        return uid;
    }

    public UserLogoutRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getOrder() {
        return "cancelUser";
    }
}
