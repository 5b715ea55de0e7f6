/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Adapter of one table, implemented by the generated *_Table classes: its SQL and how a model is
 * bound to and read from it. Saving and deleting go through its ModelSaver.
 */
public abstract class ModelAdapter<T> extends RetrievalAdapter<T> {
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * The backquoted table name.
     */
    public abstract String getTableName();

    public abstract String getCreationQuery();

    /**
     * INSERT of every column, bound by bindToStatement.
     */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /**
     * INSERT used for new rows, bound by bindToInsertStatement from position 1; a table with an
     * auto-incrementing key leaves that key out here.
     */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /**
     * Stores the row id SQLite gave the model's auto-incrementing key; other tables ignore it.
     */
    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * The model's auto-incrementing key, or null when the table has none.
     */
    public Number getAutoIncrementingId(T model) {
        // Here this is null for every table. DBFlow throws InvalidDBConfiguration instead, unless
        // the generated adapter overrides it.
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    protected ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    /**
     * Updates the model's row when it exists, inserts it otherwise.
     */
    public boolean save(T model) {
        return getModelSaver().save(model, getDatabaseDefinition().getWritableDatabase());
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model, getDatabaseDefinition().getWritableDatabase());
    }

    private synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }
}
