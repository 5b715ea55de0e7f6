/*
 * Event value carrying one int result code, set through a chainable setter.
 */
package com.dorsavia.sevenword.entity.event;

public class RechargeAction {
    /**
     * Neither final nor initialized, so it reads 0 until assigned, and every reader shares the one
     * static value.
     */
    public static int REFRESH;
    private int code;

    public int getCode() {
        return code;
    }

    public RechargeAction setCode(int code) {
        this.code = code;
        return this;
    }
}
