/*
 * Declares the DBFlow database that the entity tables attach to; only VERSION feeds the
 * annotation, and NAME is a separate constant.
 */
package com.dorsavia.sevenword.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database( version = AppDatabase.VERSION,generatedClassSeparator = "_")
public class AppDatabase {

    public static final int VERSION = 32;
    public static final String NAME = "TA1711";
}
