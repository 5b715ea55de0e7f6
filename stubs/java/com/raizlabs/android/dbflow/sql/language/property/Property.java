/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column with a value type, giving the conditions on it. The column is named without its table,
 * so a property can be used in a query on another table with a column of that name.
 */
public class Property<T> implements IProperty {
    private final NameAlias nameAlias;

    /**
     * The table argument is ignored here. DBFlow's Property keeps it for getTable.
     */
    public Property(Class<?> table, String columnName) {
        nameAlias = new NameAlias(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, "=", value);
    }

    /**
     * Same as eq.
     */
    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return new Operator<>(nameAlias, "!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return new Operator<>(nameAlias, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return new Operator<>(nameAlias, ">=", value);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(nameAlias, "<", value);
    }

    public Operator<T> like(String value) {
        return new Operator<>(nameAlias, " LIKE ", value);
    }

    public Operator<T> notLike(String value) {
        return new Operator<>(nameAlias, " NOT LIKE ", value);
    }
}
