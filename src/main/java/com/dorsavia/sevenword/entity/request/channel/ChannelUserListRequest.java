/*
 * Holds one value, ch, for the fixed order "getChannelUserList", with a chaining setter.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class ChannelUserListRequest implements IBaseRequest {

    private String ch;

    public String getCh(){return ch;}
    public ChannelUserListRequest setCh(String ch){this.ch=ch; return this;}


    @Override
    public String getOrder() {
        return "getChannelUserList";
    }
}
