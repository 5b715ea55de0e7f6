/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Base of the app's entities: saves and deletes itself through its table's adapter.
 */
public class BaseModel {

    /**
     * Updates this model's row when it exists, inserts it otherwise; true when a row was written.
     */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    /**
     * Deletes the row with this model's primary key; true when a row was deleted.
     */
    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    public AsyncModel async() {
        return new AsyncModel(this);
    }

    @SuppressWarnings("unchecked")
    ModelAdapter<BaseModel> getModelAdapter() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass());
    }
}
