/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: only the members this app calls. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/**
 * A column of a table.
 */
public interface IProperty {

    NameAlias getNameAlias();
}
