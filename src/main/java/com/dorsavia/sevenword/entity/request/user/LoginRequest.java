/*
 * Holds login parameters: account, password, type, device identifiers, model, OS and software
 * versions. Each setter returns this for chaining. Unlike the requests with a fixed order name,
 * the order here comes only from setOrder, so one class can serve more than one command. The
 * getters for account, password, device id, OS version and software version turn null into an
 * empty string. The other getters return null when nothing was set.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class LoginRequest implements IBaseRequest {
    private String ch;
    private String mp;
    private String pwd;
    private String tp;
    private String dev;
    private String mdl;
    private String imsi;
    private String vid;
    private String osver;
    private String sver;
    private String order;

    public String getCh() {
        return ch;
    }

    public LoginRequest setCh(String ch) {
        this.ch = ch;
        return this;
    }

    public String getMdl() {
        return mdl;
    }

    public LoginRequest setMdl(String mdl) {
        this.mdl = mdl;
        return this;
    }

    /**
     * setAccount stores the value from a parameter named phone; this getter returns "" rather than
     * null when it is unset.
     */
    public String getAccount() {
        return mp == null ? "" : mp;
    }

    public LoginRequest setAccount(String phone) {
        this.mp = phone;
        return this;
    }

    public String getPassword() {
        return pwd == null ? "" : pwd;
    }

    public LoginRequest setPassword(String password) {
        this.pwd = password;
        return this;
    }

    public String getType() {
        return tp;
    }

    public LoginRequest setType(String type) {
        this.tp = type;
        return this;
    }

    public String getDevId() {
        return dev == null ? "" : dev;
    }

    public LoginRequest setDevId(String devId) {
        this.dev = devId;
        return this;
    }

    /**
     * 取得sim卡识别号码
     * @return
     */
    public String getImsi() {
        return imsi;
    }

    public LoginRequest setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    /**
     * 取得Vender=(华为，小米))识别号码
     * @return
     */
    public String getVid() {
        return vid;
    }

    public LoginRequest setVid(String vid) {
        this.vid = vid;
        return this;
    }

    /**
     * 取得操作系统版本
     * @return
     */
    public String getOsver() {
        return osver == null ? "" : osver;
    }

    public LoginRequest setOsver(String osver) {
        this.osver = osver;
        return this;
    }

    /**
     * 取得软件版本号
     * @return
     */
    public String getSver() {
        return sver == null ? "" : sver;
    }

    public LoginRequest setSver(String sver) {
        this.sver = sver;
        return this;
    }

    /**
     * Must be called before the request is used, because getOrder returns this field unchanged and
     * yields null otherwise.
     */
    public LoginRequest setOrder(String order) {
        this.order = order;
        return this;
    }

    @Override
    public String getOrder() {
        return order;
    }
}
