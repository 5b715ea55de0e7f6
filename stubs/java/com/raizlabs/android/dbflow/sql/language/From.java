/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/**
 * A statement on one table before its WHERE clause: SELECT ... FROM, DELETE FROM or
 * UPDATE ... SET.
 */
public class From<T> {
    final Class<T> table;
    final String statement;
    final boolean select;
    /**
     * Values of the statement's own ? placeholders (the SET list).
     */
    final List<String> args;

    From(Class<T> table, String statement, boolean select, List<String> args) {
        this.table = table;
        this.statement = statement;
        this.select = select;
        this.args = args;
    }

    static String tableName(Class<?> table) {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public void execute() {
        where().execute();
    }
}
