/*
 * Adds twenty-one columns to the table behind ChannelEntity when DBFlow runs this alter-table
 * migration. Each column name is read from the generated ChannelEntity_Table property instead of
 * being typed as a string, so a renamed entity field keeps its migration column in step. Six
 * columns are INTEGER: topping, cnt, peoples, buys, nobuys and live_status. The other fifteen are
 * TEXT. SQLite rejects ADD COLUMN for a name the table already has, so this must only run on a
 * schema that lacks every one of these columns.
 */
package com.dorsavia.sevenword.db.Migration;

import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class ChannelMig extends AlterTableMigration<ChannelEntity> {
    /**
     * The entity class tells the base class which table the queued ALTER statements target.
     */
    public ChannelMig(Class<ChannelEntity> table) {
        super(table);
    }

    /**
     * DBFlow calls onPreMigrate before migrate(). Each addColumn here only queues an ALTER TABLE
     * ... ADD COLUMN statement, and the queued statements then run in the order listed.
     */
    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.anchor.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.createTime.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.colors.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.logo.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.topping.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.groupId.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.groupName.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.cnt.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.groupNamePY.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.peoples.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.sname.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.saddress.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.sphone.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.prove.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.worktime.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.liveId.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.buys.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.nobuys.getNameAlias().name());
        addColumn(SQLiteType.INTEGER,ChannelEntity_Table.live_status.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.anchorPhoto.getNameAlias().name());
        addColumn(SQLiteType.TEXT, ChannelEntity_Table.groupIcon.getNameAlias().name());

    }
}
