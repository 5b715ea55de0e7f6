/*
 * Throws an unchecked RuntimeException with no message each time mockJavaCrash is called.
 */
package com.dorsavia.sevenword.utils;

public class CrashMock {

    public static void mockJavaCrash() {
        throw new RuntimeException();
    }


}
