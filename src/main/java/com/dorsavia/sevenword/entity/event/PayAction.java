/*
 * Event value holding a payment result flag and a type string; the flag is false and the type null
 * until set, and both setters return the instance for chaining.
 */
package com.dorsavia.sevenword.entity.event;

public class PayAction {
    private boolean pay_state;
    private String type;

    public String getType() {
        return type;
    }

    public PayAction setType(String type) {
        this.type = type;
        return this;
    }

    public boolean isPay_state() {
        return pay_state;
    }

    public PayAction setPay_state(boolean pay_state) {
        this.pay_state = pay_state;
        return this;
    }
}
