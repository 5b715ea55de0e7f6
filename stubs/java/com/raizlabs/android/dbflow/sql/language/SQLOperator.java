/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition, or an assignment in UPDATE ... SET.
 */
public interface SQLOperator {

    /**
     * Appends this operator's SQL with a ? for each value and adds the values to args in order.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
