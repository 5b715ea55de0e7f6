/*
 * Holds the phone number and purpose for a captcha request. The chainable setters store them in
 * the short fields mp and tp, and getOrder names the operation "getCaptcha".
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

/**
 * <b>Class:</b> CaptchaCodeRequest 获取验证码<br>
 */
public class CaptchaCodeRequest implements IBaseRequest {
    /**
     * string
     * 手机号码
     */
    private String mp;
    /**
     * string
     * 验证码用途
     */
    private String tp;

    public String getPhone() {
        return mp;
    }

    public CaptchaCodeRequest setPhone(String phone) {
        this.mp = phone;
        return this;
    }

    public String getType() {
        return tp;
    }

    public CaptchaCodeRequest setType(String type) {
        this.tp = type;
        return this;
    }

    @Override
    public String getOrder() {
        return "getCaptcha";
    }
}
