/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UPDATE of a table; set() gives the statement, which where() then limits.
 */
public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /**
     * Each value is given as column.eq(value).
     */
    public From<T> set(SQLOperator... values) {
        StringBuilder query = new StringBuilder("UPDATE ").append(From.tableName(table)).append(" SET ");
        List<String> args = new ArrayList<>();
        OperatorGroup.join(query, args, Arrays.asList(values), ",");
        return new From<>(table, query.toString(), false, args);
    }
}
