/*
 * Holds uid and ch for the fixed order "enterPubChannel". Its setters return void, so they cannot
 * be chained, and it has no getters.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class EnterPubChannelRequest  implements IBaseRequest {

    private String uid;
    private String ch;

    public void setCh(String channel){this.ch=channel;}
    public void setUid(String uid){this.uid=uid;}
    @Override
    public String getOrder() {
        return "enterPubChannel";
    }
}
