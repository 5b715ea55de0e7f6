/*
 * Requests a user's settings by user id under the fixed order name getUserSetting; setUserId
 * returns this for chaining.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class UserSettingRequest implements IBaseRequest {
    private String uid;

    public String getUserId() {
        return uid;
    }

    public UserSettingRequest setUserId(String userId) {
        this.uid = userId;
        return this;
    }

    @Override
    public String getOrder() {
        return "getUserSetting";
    }
}
