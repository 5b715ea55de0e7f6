/*
 * Carries a phone number, a verification code and a new password under the fixed order name
 * forgetPwd. Each setter returns this, so the request can be built in one chained expression.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class GetPasswordRequest implements IBaseRequest {
    private String mp;
    private String vc;
    private String pwd;

    public String getPhone() {
        return mp;
    }

    /**
     * The number goes into the field mp, the same field name RegisterRequest and VerifyCodeRequest
     * use for their phone.
     */
    public GetPasswordRequest setPhone(String phone) {
        this.mp = phone;
        return this;
    }

    public String getVerifyCode() {
        return vc;
    }

    public GetPasswordRequest setVerifyCode(String verifyCode) {
        this.vc = verifyCode;
        return this;
    }

    public String getPassword() {
        return pwd;
    }

    public GetPasswordRequest setPassword(String password) {
        this.pwd = password;
        return this;
    }

    @Override
    public String getOrder() {
        return "forgetPwd";
    }
}
