/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on its database's queue; the callbacks then run on the main thread. For an
 * UPDATE or DELETE they get an empty list or null once the statement has run.
 */
public class AsyncQuery<T> {
    private final Where<T> query;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;

    AsyncQuery(Where<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        singleCallback = callback;
        return this;
    }

    public void execute() {
        final QueryTransaction transaction = new QueryTransaction();
        final DatabaseDefinition database = query.getDatabaseDefinition();
        database.executeAsync(() -> {
            List<T> list = new ArrayList<>();
            T single = null;
            if (!query.isSelect()) {
                query.execute();
            } else if (listCallback != null) {
                list = query.queryList();
            } else if (singleCallback != null) {
                single = query.querySingle();
            }
            final List<T> listResult = list;
            final T singleResult = single;
            database.postCallback(() -> {
                if (listCallback != null) {
                    listCallback.onListQueryResult(transaction, listResult);
                }
                if (singleCallback != null) {
                    singleCallback.onSingleQueryResult(transaction, singleResult);
                }
            });
        });
    }
}
