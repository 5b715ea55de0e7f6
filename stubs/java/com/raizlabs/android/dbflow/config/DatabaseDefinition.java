/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.RetrievalAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One database: its file name and version, the adapters of its tables and query models, the
 * opened connection and the single queue that runs its asynchronous work in order.
 */
public abstract class DatabaseDefinition {
    /**
     * Table and query model adapters by model class.
     */
    final Map<Class<?>, RetrievalAdapter<?>> adapters = new LinkedHashMap<>();

    private final ExecutorService transactionQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private DatabaseWrapper database;

    /**
     * The database file is this name plus ".db".
     */
    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addAdapter(RetrievalAdapter<?> adapter) {
        adapters.put(adapter.getModelClass(), adapter);
    }

    /**
     * Opens the database on first use; a new file gets every table, and a file of an older version
     * gets the tables it lacks (no migrations are registered).
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(new OpenHelper(FlowManager.getContext()).getWritableDatabase());
        }
        return database;
    }

    /**
     * Runs the work on this database's queue, one piece after the other.
     */
    public void executeAsync(Runnable work) {
        transactionQueue.execute(work);
    }

    /**
     * Posts a result callback to the main thread.
     */
    public void postCallback(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DatabaseDefinition.this.getDatabaseName() + ".db", null, getDatabaseVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // DBFlow also runs the migrations registered for the versions above oldVersion; this
            // only runs the creation queries again, so a column added to an existing table never
            // appears.
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (RetrievalAdapter<?> adapter : adapters.values()) {
                if (adapter instanceof ModelAdapter) {
                    db.execSQL(((ModelAdapter<?>) adapter).getCreationQuery());
                }
            }
        }
    }
}
