/*
 * Event value for a direct request between two users, holding sender, receiver, a page name, a
 * flag and a type code; every setter returns the instance so all fields can be filled in one
 * chain.
 */
package com.dorsavia.sevenword.entity.event;

public class DirectAction {
    /**
     * These fields have package access, so classes in this package can read them without the
     * getters. Unset strings stay null, and type stays 0, which matches neither constant.
     */
    String fromUser;
    int type;
    String receiver;
    String currmentPage;
    boolean flag;
    /**
     * 01 and 02 are octal literals, equal to 1 and 2.
     */
    public static final int DIRECT_REQUEST = 01;
    public static final int DIRECT_END = 02;

    public String getCurrmentPage() {
        return currmentPage;
    }

    public DirectAction setCurrmentPage(String currmentPage) {
        this.currmentPage = currmentPage;
        return this;
    }

    public boolean isFlag() {
        return flag;
    }

    public DirectAction setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public String getFromUser() {
        return fromUser;
    }

    public DirectAction setFromUser(String fromUser) {
        this.fromUser = fromUser;
        return this;
    }

    public int getType() {
        return type;
    }

    public DirectAction setType(int type) {
        this.type = type;
        return this;
    }

    public String getReceiver() {
        return receiver;
    }

    public DirectAction setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }
}
