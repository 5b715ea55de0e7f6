package com.dorsavia.sevenword.entity;

/**
 * Topping change of a channel, from a channel sync (act 5).
 */
public class TopChannel {
    /**
     * Raw id of the channel whose topping changed.
     */
    private String id;
    /**
     * A primitive, so a missing topping reads as 0.
     */
    private int topping;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTopping() {
        return topping;
    }

    public void setTopping(int topping) {
        this.topping = topping;
    }
}
