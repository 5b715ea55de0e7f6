/*
 * Holds ch and uid in package-private fields for the fixed order "getLiveWaitAndRunningOfChannel".
 * uid has a chaining setter but no getter.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class WaitOrRunningRequest implements IBaseRequest {
    String ch;
    String uid;

    public WaitOrRunningRequest setUid(String uid){this.uid=uid; return this;}
    public String getCh(){return ch;}
    public WaitOrRunningRequest setCh(String ch){this.ch=ch; return this;}
    @Override
    public String getOrder() {
        return "getLiveWaitAndRunningOfChannel";
    }
}
