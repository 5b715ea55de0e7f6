package com.dorsavia.sevenword.entity;

/**
 * One consume record as displayed: time, content and amount.
 */
public class ConsumeRecord {
    /**
     * All three stay strings exactly as the reply sends them; nothing here parses them.
     */
    private String time;
    private String content;
    private String amount;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getAmount() {
        return amount;
    }
}
