/*
 * Formats an int for display. Values below 10000 are printed as they are, values below one hundred
 * million in units of 10000 suffixed "w", and larger values in units of one hundred million
 * suffixed "亿". At most one decimal digit is kept, by truncation, and a zero decimal is dropped.
 * Negative numbers are always below 10000, so they print unchanged.
 */
package com.dorsavia.sevenword.utils;

import java.math.BigDecimal;

public class NumberFormatUtils {
    public static StringBuffer formatNum(int num, Boolean IsInteger) {
        StringBuffer stringBuffer = new StringBuffer();
        String unit = "";
        String inNum = "";
        BigDecimal wan = new BigDecimal("10000");
        BigDecimal yi = new BigDecimal("100000000");
        BigDecimal big1 = new BigDecimal(num);
        //小于10000直接显示
        if (big1.compareTo(wan) == -1) {
            //如果是小数，且小数位为0，则不显示，负责计算到小数位的时候
            inNum = big1.toString();
            unit = "";
        } else if ((big1.compareTo(wan) == 0 && big1.compareTo(wan) == 1) || big1.compareTo(yi) == -1) {//大于等于10000，小于一亿，转成万为单位，保留1位小数输出
            inNum = big1.divide(wan).toString();
            unit = "w";
        } else if (big1.compareTo(yi) == 0 || big1.compareTo(yi) == 1) {
            // 大于等于亿的，亿为单位，保留1位小数输出
            inNum = big1.divide(yi).toString();
            unit = "亿";
        }
        if (!"".equals(inNum)) {
            //如果带小数输出，且小数位为0.则不需显示
            int bigNumPoint = inNum.indexOf(".");
            if (bigNumPoint == -1) {
                stringBuffer.append(inNum).append(unit);
            } else {
                // Takes the first decimal digit without rounding. "1.2345" becomes "1.2w",
                // "1.9999" (19999) becomes "1.9w", and "1.0005" keeps only "1w".
                String pointOut = inNum.substring(bigNumPoint + 1, bigNumPoint + 2);
                if (!pointOut.equals("0")) {
                    stringBuffer.append(inNum.substring(0, bigNumPoint + 2)).append(unit);
                } else {
                    stringBuffer.append(inNum.substring(0, bigNumPoint)).append(unit);
                }
            }
        }
        // Falls back to "0" if nothing was appended.
        if (stringBuffer.length() == 0) {
            stringBuffer.append("0");
        }
        return stringBuffer;
    }
}
