/*
 * Holds uid, subch and pwd for the fixed order "enterGroup". The setters return this for chaining.
 * The getters return the raw fields, so unset values read as null.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class EnterChannelRequest implements IBaseRequest {
    private String uid;
    private String subch;
    private String pwd;

    public String getPwd(){return pwd;}
    public EnterChannelRequest setPwd(String pwd){this.pwd=pwd; return this;}
    public String getSubch(){return subch;}
    public EnterChannelRequest setSubch(String subch){this.subch=subch; return this;}
    public String getUid(){return uid;}
    public EnterChannelRequest setUid(String uid){this.uid=uid; return this;}

    @Override
    public String getOrder() {
        return "enterGroup";
    }
}
