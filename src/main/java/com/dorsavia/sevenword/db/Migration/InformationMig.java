/*
 * Queues seven TEXT columns for the InformationEntity table, among them author, url, description
 * and live_id, to be added by DBFlow's alter-table migration. Column names come from the generated
 * InformationEntity_Table properties, so they follow the entity's field names.
 */
package com.dorsavia.sevenword.db.Migration;

import com.dorsavia.sevenword.db.InformationEntity;
import com.dorsavia.sevenword.db.InformationEntity_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class InformationMig extends AlterTableMigration<InformationEntity> {
    public InformationMig(Class<InformationEntity> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, InformationEntity_Table.author.getNameAlias().name());
        addColumn(SQLiteType.TEXT, InformationEntity_Table.portrait.getNameAlias().name());
        addColumn(SQLiteType.TEXT, InformationEntity_Table.url.getNameAlias().name());
        addColumn(SQLiteType.TEXT, InformationEntity_Table.description.getNameAlias().name());
        // top is declared TEXT like its neighbours rather than INTEGER, so SQLite gives it text
        // affinity.
        addColumn(SQLiteType.TEXT, InformationEntity_Table.top.getNameAlias().name());
        addColumn(SQLiteType.TEXT, InformationEntity_Table.category.getNameAlias().name());
        addColumn(SQLiteType.TEXT, InformationEntity_Table.live_id.getNameAlias().name());
    }
}
