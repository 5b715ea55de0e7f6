/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.RetrievalAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context and the adapters of every table, loaded from the app's
 * GeneratedDatabaseHolder.
 */
public final class FlowManager {
    private static final String DATABASE_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;

    private static final Map<Class<?>, RetrievalAdapter<?>> adapters = new HashMap<>();

    /**
     * Loads the databases; calling it again with the same application keeps what is loaded.
     */
    public static synchronized void init(Context newContext) {
        Context application = newContext.getApplicationContext();
        if (application == context) {
            return;
        }
        DatabaseHolder holder;
        try {
            holder = (DatabaseHolder) Class.forName(DATABASE_HOLDER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + DATABASE_HOLDER, e);
        }
        context = application;
        adapters.clear();
        for (DatabaseDefinition database : holder.databases) {
            adapters.putAll(database.adapters);
        }
    }

    public static Context getContext() {
        // Null until init() in this stub; DBFlow throws IllegalStateException when asked before
        // init.
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        RetrievalAdapter<?> adapter = adapters.get(table);
        if (!(adapter instanceof ModelAdapter)) {
            // DBFlow throws its own InvalidDBConfiguration for this case, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("No table is registered for " + table
                    + "; was FlowManager.init() called?");
        }
        return (ModelAdapter<T>) adapter;
    }
}
