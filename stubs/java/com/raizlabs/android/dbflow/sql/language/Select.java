/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collections;

/**
 * SELECT of the given result columns.
 */
public class Select {
    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, "SELECT " + columns + " FROM " + From.tableName(table), true, Collections.<String>emptyList());
    }
}
