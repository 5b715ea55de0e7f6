/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.structure;

/**
 * Saves or deletes a model on its database's queue instead of the calling thread.
 */
public class AsyncModel {
    private final BaseModel model;

    AsyncModel(BaseModel model) {
        this.model = model;
    }

    /**
     * Returns false: the outcome is not known when the call returns.
     */
    public boolean save() {
        model.getModelAdapter().getDatabaseDefinition().executeAsync(model::save);
        return false;
    }

    /**
     * Returns false: the outcome is not known when the call returns.
     */
    public boolean delete() {
        model.getModelAdapter().getDatabaseDefinition().executeAsync(model::delete);
        return false;
    }
}
