package com.dorsavia.sevenword.entity;

/**
 * Reply of vefifyUserIfBuys: status is true when the user has bought a ticket for the live.
 */
public class IsBuyBean {
    /**
     * A primitive, so a reply without status reads as false, meaning not bought.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
