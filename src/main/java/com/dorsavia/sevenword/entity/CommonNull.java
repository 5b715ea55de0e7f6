/*
 * Carries a single tip string, and setTip returns this so calls can be chained.
 */
package com.dorsavia.sevenword.entity;

public class CommonNull {
    private String tip;

    public String getTip() {
        return tip;
    }

    public CommonNull setTip(String tip) {
        this.tip = tip;
        return this;
    }
}
