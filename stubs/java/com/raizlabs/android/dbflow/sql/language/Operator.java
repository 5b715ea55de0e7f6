/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.annotation.Collate;

import java.util.List;

/**
 * A comparison of a column with a value, such as `userId`=?. A null value is written as NULL,
 * so eq(null) matches no row. Values are bound as text, which SQLite converts to a number when
 * compared with or stored in a numeric column; booleans are bound as 1 and 0.
 */
public class Operator<T> implements SQLOperator {
    private final NameAlias nameAlias;
    private final String operation;
    private final String value;
    private Collate collation;

    public Operator(NameAlias nameAlias, String operation, Object value) {
        this.nameAlias = nameAlias;
        this.operation = operation;
        if (value instanceof Boolean) {
            this.value = (Boolean) value ? "1" : "0";
        } else {
            this.value = value == null ? null : String.valueOf(value);
        }
    }

    public Operator<T> collate(Collate collation) {
        this.collation = collation;
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(nameAlias.name()).append(operation);
        if (value == null) {
            query.append("NULL");
        } else {
            // DBFlow writes the value into the SQL text as a literal; this stub binds it as a ?
            // parameter instead.
            query.append('?');
            args.add(value);
        }
        if (collation != null) {
            query.append(" COLLATE ").append(collation.name());
        }
    }
}
