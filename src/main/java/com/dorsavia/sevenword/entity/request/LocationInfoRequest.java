/*
 * Holds tp, ch and cnd for the fixed order "searchLocationInfo". The setters return this for
 * chaining. The getters return the raw fields, so unset values read as null. Field ch can only be
 * written, since this class gives it no getter.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class LocationInfoRequest implements IBaseRequest {
    private String tp;
    private String ch;
    private String cnd;

    public String getTp(){return  tp;}
    public LocationInfoRequest setTp(String tp){this.tp=tp; return this;}

    public LocationInfoRequest setCh(String ch){this.ch=ch;return this;}

    public String getCnd(){return cnd;}
    public LocationInfoRequest setCnd(String cnd){this.cnd=cnd; return this;}


    @Override
    public String getOrder() {
        return "searchLocationInfo";
    }
}
