/*
 * Pairs a user id with an isopen value under the fixed order name switchPos. Both getters return
 * null until the matching setter runs, and each setter returns this for chaining.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class SwitchPosRequest implements IBaseRequest {

    private String uid;

    private String isopen;

    public String getUid() {
        return uid;
    }

    public SwitchPosRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getIsopen() {
        return isopen;
    }

    public SwitchPosRequest setIsopen(String isopen) {
        this.isopen = isopen;
        return this;
    }

    @Override
    public String getOrder() {
        return "switchPos";
    }
}
