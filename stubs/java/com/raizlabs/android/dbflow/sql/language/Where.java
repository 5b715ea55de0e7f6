/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement with its WHERE clause (conditions joined by AND), GROUP BY, ORDER BY, LIMIT and
 * OFFSET, and the calls that run it. Values are passed as ? parameters.
 */
public class Where<T> {
    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private String groupBy;
    private int limit = -1;
    private int offset = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * In this stub each groupBy call replaces the earlier column, so a query groups by one column
     * only. In DBFlow, repeated groupBy calls add their columns to the GROUP BY list.
     */
    public Where<T> groupBy(IProperty property) {
        groupBy = property.getNameAlias().name();
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBys.add(OrderBy.fromNameAlias(property.getNameAlias(), ascending));
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    public List<T> queryList() {
        List<String> args = new ArrayList<>();
        String query = toQuery(args);
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase()
                .rawQuery(query, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The first row, or null when none matches.
     */
    public T querySingle() {
        limit(1);
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * For SELECT COUNT(*): true when the count is above 0.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        try (FlowCursor cursor = wrapper.rawQuery(toQuery(args), args.toArray(new String[0]))) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    /**
     * Runs an UPDATE or DELETE.
     */
    public void execute() {
        List<String> args = new ArrayList<>();
        DatabaseStatement statement = getDatabaseDefinition().getWritableDatabase().compileStatement(toQuery(args));
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindStringOrNull(i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    boolean isSelect() {
        return from.select;
    }

    DatabaseDefinition getDatabaseDefinition() {
        return FlowManager.getModelAdapter(from.table).getDatabaseDefinition();
    }

    private String toQuery(List<String> args) {
        StringBuilder query = new StringBuilder(from.statement);
        args.addAll(from.args);
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            OperatorGroup.join(query, args, conditions, " AND ");
        }
        if (groupBy != null) {
            query.append(" GROUP BY ").append(groupBy);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).getQuery());
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            query.append(" OFFSET ").append(offset);
        }
        return query.toString();
    }
}
