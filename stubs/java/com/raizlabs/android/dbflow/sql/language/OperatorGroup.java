/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND, written in parentheses.
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append('(');
        join(query, args, conditions, " AND ");
        query.append(')');
    }

    static void join(StringBuilder query, List<String> args, List<SQLOperator> operators, String separator) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(separator);
            }
            operators.get(i).appendConditionToQuery(query, args);
        }
    }
}
