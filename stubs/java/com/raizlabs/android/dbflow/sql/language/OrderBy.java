/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

/**
 * One term of an ORDER BY list.
 */
public class OrderBy {
    private final String query;

    private OrderBy(String query) {
        this.query = query;
    }

    /**
     * A term given as SQL, used as it is.
     */
    public static OrderBy fromString(String orderByString) {
        return new OrderBy(orderByString);
    }

    static OrderBy fromNameAlias(NameAlias column, boolean ascending) {
        return new OrderBy(column.name() + (ascending ? " ASC" : " DESC"));
    }

    String getQuery() {
        return query;
    }
}
