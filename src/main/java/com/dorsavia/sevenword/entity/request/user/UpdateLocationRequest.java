/*
 * Carries one location report for a user: longitude and latitude, timing fields, GPS speed and
 * angle, an address and several short-named flags. Each is set through a setter that returns this.
 * The order name is the only derived value; it defaults to uploadLocation, so a caller sets an
 * order only to send the same fields under another command. No getter substitutes a default, so
 * each returns null until its setter runs.
 */
package com.dorsavia.sevenword.entity.request.user;

import android.text.TextUtils;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class UpdateLocationRequest implements IBaseRequest {
    private String uid;
    private String ch;
    private String lng;
    private String lat;
    private String ltm;
    private String tm;
    private String mti;
    private String sw;
    private String flg;
    private String sp;
    private String ang;
    private String addr;
    private String order;

    public String getUid() {
        return uid;
    }

    public UpdateLocationRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getCh() {
        return ch;
    }

    public UpdateLocationRequest setCh(String ch) {
        this.ch = ch;
        return this;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Coordinates are held as strings, so the caller decides any formatting or precision.
     */
    public UpdateLocationRequest setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public String getLat() {
        return lat;
    }

    public UpdateLocationRequest setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public String getLtm() {
        return ltm;
    }

    public UpdateLocationRequest setLtm(String ltm) {
        this.ltm = ltm;
        return this;
    }

    public String getTm() {
        return tm;
    }

    public UpdateLocationRequest setTm(String tm) {
        this.tm = tm;
        return this;
    }

    public String getMti() {
        return mti;
    }

    public UpdateLocationRequest setMti(String mti) {
        this.mti = mti;
        return this;
    }

    public String getSw() {
        return sw;
    }

    public UpdateLocationRequest setSw(String sw) {
        this.sw = sw;
        return this;
    }

    public String getFlg() {
        return flg;
    }

    public UpdateLocationRequest setFlg(String flg) {
        this.flg = flg;
        return this;
    }

    /**
     * GPS取得速度
     * @return
     */
    public String getSp() {
        return sp;
    }

    public UpdateLocationRequest setSp(String sp) {
        this.sp = sp;
        return this;
    }

    /**
     * GPS取得角度
     * @return
     */
    public String getAng() {
        return ang;
    }

    public UpdateLocationRequest setAng(String ang) {
        this.ang = ang;
        return this;
    }

    public String getAddr() {
        return addr;
    }

    public UpdateLocationRequest setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    /**
     * Optional; leaving it unset is the normal case for a plain location upload.
     */
    public UpdateLocationRequest setOrder(String order) {
        this.order = order;
        return this;
    }
    @Override
    public String getOrder() {
        // TextUtils.isEmpty treats both null and "" as unset, so setOrder("") also yields
        // uploadLocation, while setOrder("x") yields x.
        return TextUtils.isEmpty(order) ? "uploadLocation" : order;
    }
}
