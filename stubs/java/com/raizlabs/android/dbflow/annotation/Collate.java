/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.annotation;

/**
 * SQLite collations, appended as "COLLATE name" to a condition.
 */
public enum Collate {
    NOCASE
}
