/*
 * Collects registration data: user name, phone, verification code, password, a srcn value and
 * device identifiers such as IMEI, MEID, IMSI and model. It reports the fixed order name regist.
 * Setters store their argument as given and return this so calls can be chained.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class RegisterRequest implements IBaseRequest {
    private String name;
    private String mp;
    private String imei;
    private String meid;
    private String imsi;
    private String mdl;
    private String vc;
    private String pwd;
    private String srcn;

    public String getUserName() {
        return name;
    }

    public RegisterRequest setUserName(String userName) {
        this.name = userName;
        return this;
    }

    public String getPhone() {
        return mp;
    }

    public RegisterRequest setPhone(String phone) {
        this.mp = phone;
        return this;
    }

    public String getVerifyCode() {
        return vc;
    }

    public RegisterRequest setVerifyCode(String verifyCode) {
        this.vc = verifyCode;
        return this;
    }

    /**
     * Only this getter replaces null, with an empty string; every other getter here returns null
     * for an unset field.
     */
    public String getPassword() {
        return pwd == null ? "" : pwd;
    }

    public RegisterRequest setPassword(String password) {
        this.pwd = password;
        return this;
    }

    /**
     * The IMEI value is reached through the shorter accessor names getIm and setIm.
     */
    public String getIm() {
        return imei;
    }

    public RegisterRequest setIm(String im) {
        this.imei = im;
        return this;
    }

    public String getImsi() {
        return imsi;
    }

    public RegisterRequest setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public String getMdl() {
        return mdl;
    }

    public RegisterRequest setMdl(String mdl) {
        this.mdl = mdl;
        return this;
    }

    public String getMeid() {
        return meid;
    }

    public RegisterRequest setMeid(String meid) {
        this.meid = meid;
        return this;
    }

    public String getSrcn() {
        return srcn;
    }

    public RegisterRequest setSrcn(String srcn) {
        this.srcn = srcn;
        return this;
    }

    /**
     * Fixed, so this class has no setOrder.
     */
    @Override
    public String getOrder() {
        return "regist";
    }
}
