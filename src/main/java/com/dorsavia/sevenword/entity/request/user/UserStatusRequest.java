/*
 * Sends a user id together with turn and bits values to the server operation "setUserStatus"; all
 * three are filled by the one constructor, and the setters return nothing, so they cannot be
 * chained.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class UserStatusRequest implements IBaseRequest {

    private int turn;

    private int bits;
    private String uid;

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserStatusRequest(String uid, int turn, int bits) {
        this.uid = uid;
        this.turn = turn;
        this.bits = bits;
    }

    @Override
    public String getOrder() {
        return "setUserStatus";
    }
}
