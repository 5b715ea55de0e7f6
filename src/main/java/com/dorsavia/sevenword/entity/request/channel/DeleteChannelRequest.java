/*
 * Holds ch and ctr for the fixed order "delGroup".
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class DeleteChannelRequest implements IBaseRequest {

    private String ch;
    private String ctr;

    public String getCh(){return ch;}
    /**
     * setChannelId writes field ch, which getCh reads back, so the setter and getter names differ.
     */
    public DeleteChannelRequest setChannelId(String id){this.ch=id; return this;}



    public String getCtr(){return ctr;}
    public DeleteChannelRequest setCtr(String ctr){this.ctr=ctr; return this;}

    @Override
    public String getOrder() {
        return "delGroup";
    }
}
