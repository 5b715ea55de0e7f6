/*
 * Holds four string values for the fixed order "bleAuth". Each setter returns this, so the values
 * can be set in one chain. Each getter turns a null field into an empty string, so a value that
 * was never set reads as "" rather than null.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class AuthBleRequest implements IBaseRequest {

    private String dev;
    public String getDev(){return dev==null?"":dev;}
    public AuthBleRequest setDev(String dev){this.dev=dev; return this;}

    private String name;
    public String getName(){return name==null?"":name;}
    public AuthBleRequest setName(String name){this.name=name; return this;}

    private String mac;
    public String getMac(){return mac==null?"":mac;}
    public AuthBleRequest setMac(String mac){this.mac=mac; return this;}

    private String uid;
    public String getUid(){return uid==null?"":uid;}
    public AuthBleRequest setUid(String uid){this.uid=uid; return this;}

    @Override
    public String getOrder() {
        return "bleAuth";
    }
}
