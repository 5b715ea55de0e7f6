/*
 * Describes one user's position and status: identity strings, coordinates, speed, angle, address
 * and several channel or status fields, all kept as strings. Objects come from the empty
 * constructor plus setters, from a stored LocationEntity, or from a Parcel via CREATOR. Several
 * getters substitute a default for null, so callers reading longitude, latitude, level, speed or
 * angle get "0" or "0.0" instead of null. The remaining getters return the raw field.
 */
package com.dorsavia.sevenword.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.sevenword.db.LocationEntity;

public class LocationInfo implements Parcelable {
    private String uid;
    private String mp;
    private String ccno;
    private String name;
    private String img;
    private String lv;
    private String sp;//速度
    private String ang;//角度
    private String addr;//地址
    private String on;//是否在线
    private String sw;
    private String freq;
    private String ch;
    private String lng;//经度
    private String lat;//纬度
    private String tm;//时间
    private String mBearing;
    private String online;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getmBearing() {
        return mBearing;
    }

    public void setmBearing(String mBearing) {
        this.mBearing = mBearing;
    }

    /**
     * Copies only the user id, latitude, longitude, angle and speed from the entity, and every
     * other field stays null. The entity must be non-null, because its fields are read directly.
     */
    public LocationInfo(LocationEntity entity) {
        this.uid = entity.userId;
        this.lat = entity.latitude;
        this.lng = entity.longitude;
        this.ang = entity.angle;
        this.sp = entity.speed;
    }

    public LocationInfo() {
    }

    public String getFreq() {
        return freq;
    }

    /**
     * Reads twelve strings in the order writeToParcel writes them: uid, mp, ccno, name, img, lv,
     * sp, ang, addr, lng, lat, tm. Fields outside that sequence are null on an object built here.
     */
    protected LocationInfo(Parcel in) {
        uid = in.readString();
        mp = in.readString();
        ccno = in.readString();
        name = in.readString();
        img = in.readString();
        lv = in.readString();
        sp = in.readString();
        ang = in.readString();
        addr = in.readString();
        lng = in.readString();
        lat = in.readString();
        tm = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    /**
     * Returns the same CREATOR instance held in the static field.
     */
    public static Creator<LocationInfo> getCREATOR() {
        return CREATOR;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getCcno() {
        return ccno;
    }

    public void setCcno(String ccno) {
        this.ccno = ccno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * A null longitude reads as "0", but an empty string is returned as is, since only null is
     * checked. getLat behaves the same way.
     */
    public String getLng() {
        return lng == null ? "0" : lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat == null ? "0" : lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /**
     * Level defaults to "0" when null, while speed and angle below default to "0.0".
     */
    public String getLv() {
        return lv == null ? "0" : lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getSp() {
        return sp == null ? "0.0" : sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getAng() {
        return ang == null ? "0.0" : ang;
    }

    public void setAng(String ang) {
        this.ang = ang;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Prints the raw fields, so an unset coordinate shows as null here even though getLng and
     * getLat would return "0".
     */
    @Override
    public String toString() {
        return "LocationInfo{" +
                "mp='" + mp + '\'' +
                ", ccno='" + ccno + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", lv='" + lv + '\'' +
                ", sp='" + sp + '\'' +
                ", ang='" + ang + '\'' +
                ", addr='" + addr + '\'' +
                ", on='" + on + '\'' +
                ", sw='" + sw + '\'' +
                ", freq='" + freq + '\'' +
                ", ch='" + ch + '\'' +
                ", uid='" + uid + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", tm='" + tm + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a new field has to be written and read at the
     * same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(mp);
        dest.writeString(ccno);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(lv);
        dest.writeString(sp);
        dest.writeString(ang);
        dest.writeString(addr);
        dest.writeString(lng);
        dest.writeString(lat);
        dest.writeString(tm);
    }
}
