/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's GeneratedDatabaseHolder, which lists the app's database definitions.
 */
public abstract class DatabaseHolder {
    final List<DatabaseDefinition> databases = new ArrayList<>();

    protected void addDatabase(DatabaseDefinition database) {
        databases.add(database);
    }
}
