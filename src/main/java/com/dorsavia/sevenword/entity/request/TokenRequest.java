/*
 * Holds a user id and a token, plus a brand value, for the fixed order "registPushToken". The
 * setters return this for chaining.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class TokenRequest implements IBaseRequest {
    private String userid;
    private String token;
    private String vid;

    public String getUserId(){return userid;}
    public TokenRequest setUserId(String uid){this.userid=uid; return this;}

    public String getToken(){return token;}
    public TokenRequest setToken(String token){this.token=token; return this;}

    /**
     * The brand accessors read and write field vid, so the field name differs from the accessor
     * name.
     */
    public String getBrand(){return vid;}
    public TokenRequest setBrand(String brand){this.vid=brand; return this;}


    @Override
    public String getOrder() {
        return "registPushToken";
    }
}
