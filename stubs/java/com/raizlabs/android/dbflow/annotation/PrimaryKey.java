/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.annotation;

/**
 * Marks a model field as (part of) the primary key.
 */
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
