/*
 * Holds uid, chid and ctrid for the fixed order "quitGroup". Each setter returns this for
 * chaining. Each getter returns the raw field, which is null if it was never set.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class ExitChannelRequest implements IBaseRequest {
    private String uid;
    private String chid;
    private String ctrid;

    public String getChid(){return chid;}
    public ExitChannelRequest setChid(String chid){this.chid=chid;return this;}

    public String getUid(){return uid;}
    public ExitChannelRequest setUid(String uid){this.uid=uid; return this;}

    public String getCtrid(){return ctrid;}
    public ExitChannelRequest setCtrid(String ctrid){this.ctrid=ctrid; return this;}

    @Override
    public String getOrder() {
        return "quitGroup";
    }
}
