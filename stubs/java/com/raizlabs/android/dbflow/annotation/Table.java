/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.annotation;

/**
 * Marks a model class as a table of the given database.
 */
public @interface Table {
    Class<?> database();
}
