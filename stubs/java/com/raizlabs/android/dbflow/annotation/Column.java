/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.annotation;

/**
 * Marks a model field as a table column.
 */
public @interface Column {
}
