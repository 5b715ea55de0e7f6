/*
 * Queues five columns for the UserEntity table in a DBFlow alter-table migration, naming each from
 * the generated UserEntity_Table properties.
 */
package com.dorsavia.sevenword.db.Migration;

import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.db.UserEntity_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class UserMig extends AlterTableMigration<UserEntity> {

    public UserMig(Class<UserEntity> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, UserEntity_Table.freq.getNameAlias().name());
        addColumn(SQLiteType.TEXT, UserEntity_Table.isopen.getNameAlias().name());
        // lop is added as BLOB while the other four are TEXT; ChannelUser copies this entity field
        // into a boolean.
        addColumn(SQLiteType.BLOB, UserEntity_Table.lop.getNameAlias().name());
        addColumn(SQLiteType.TEXT, UserEntity_Table.is1v1.getNameAlias().name());
        addColumn(SQLiteType.TEXT, UserEntity_Table.stat.getNameAlias().name());
    }
}
