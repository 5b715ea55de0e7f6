/*
 * Holds string constants naming the app's custom permissions, grouped in a nested permission class
 * so code can refer to them as Manifest.permission constants.
 */
package com.dorsavia.sevenword;

public final class Manifest {

    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.dorsavia.sevenword.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER =  "com.dorsavia.sevenword.permission.PUSH_PROVIDER";
        public static final String MIPUSH_RECEIVE = "com.dorsavia.sevenword.permission.MIPUSH_RECEIVE";
        public static final String PUSH_WRITE_PROVIDER = "com.dorsavia.sevenword.permission.PUSH_WRITE_PROVIDER";
    }


}
