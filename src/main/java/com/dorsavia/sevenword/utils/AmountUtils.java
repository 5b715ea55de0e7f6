/*
 * Converts an integer amount in cents into a plain yuan string.
 */
package com.dorsavia.sevenword.utils;

import java.math.BigDecimal;

public class AmountUtils {

    /**
     * 分转元，保留两位小数，如 1234 -> "12.34"
     */
    public static String changeF2Y(long amount) {
        // Scale becomes 2, so 100 gives "1.00" and -5 gives "-0.05".
        return BigDecimal.valueOf(amount).movePointLeft(2).toPlainString();
    }
}
