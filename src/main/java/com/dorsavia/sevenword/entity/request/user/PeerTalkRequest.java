/*
 * Carries a peer and a user id, both strings, for the server operation "getPeerTalkRole"; the
 * setters return this so they can be chained.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class PeerTalkRequest implements IBaseRequest {
    /**
     * Both stay null until set, and toString then prints them as "null".
     */
    private String peer ,uid;

    public String getPeer() {
        return peer;
    }

    public PeerTalkRequest setPeer(String peer) {
        this.peer = peer;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PeerTalkRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String toString() {
        return "PeerTalkRequest{" +
                "peer='" + peer + '\'' +
                ", uid=" + uid +
                '}';
    }

    @Override
    public String getOrder() {
        return "getPeerTalkRole";
    }
}
