/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql;

/**
 * Column types used when adding columns in a migration.
 */
public enum SQLiteType {
    INTEGER,
    TEXT,
    BLOB
}
