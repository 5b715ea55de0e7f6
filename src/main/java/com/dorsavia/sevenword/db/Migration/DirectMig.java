/*
 * Adds four TEXT columns, avatar, speakName, isOpenName and speakCcon, to the DirectEntity table
 * when DBFlow runs this alter-table migration, with each name read from DirectEntity_Table.
 */
package com.dorsavia.sevenword.db.Migration;

import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.db.DirectEntity_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class DirectMig extends AlterTableMigration<DirectEntity> {

    public DirectMig(Class<DirectEntity> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, DirectEntity_Table.avatar.getNameAlias().name());
        addColumn(SQLiteType.TEXT, DirectEntity_Table.speakName.getNameAlias().name());
        // isOpenName is stored as TEXT, not as an INTEGER flag.
        addColumn(SQLiteType.TEXT, DirectEntity_Table.isOpenName.getNameAlias().name());
        addColumn(SQLiteType.TEXT, DirectEntity_Table.speakCcon.getNameAlias().name());
    }
}
