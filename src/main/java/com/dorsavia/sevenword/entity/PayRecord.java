package com.dorsavia.sevenword.entity;

/**
 * One pay (recharge) record as displayed: time, amount and pay channel.
 */
public class PayRecord {
    private String time;
    private String amount;
    /**
     * channel names how the payment was made; it is not a chat channel id.
     */
    private String channel;

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }
}
