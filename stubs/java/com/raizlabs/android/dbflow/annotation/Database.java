/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.annotation;

/**
 * Marks the class that names a database; the database file is named after that class.
 */
public @interface Database {
    int version();

    String generatedClassSeparator() default "_";
}
