/*
 * Queues six columns for the MessageEntity table in DBFlow's alter-table migration: audioSize as
 * INTEGER and the rest as TEXT. The last four match the columns DirectMig adds to DirectEntity,
 * each named from its generated _Table class.
 */
package com.dorsavia.sevenword.db.Migration;

import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.db.MessageEntity_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class MessageMig extends AlterTableMigration<MessageEntity> {
    public MessageMig(Class<MessageEntity> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, MessageEntity_Table.audioName.getNameAlias().name());
        // audioSize is the only numeric column added here.
        addColumn(SQLiteType.INTEGER, MessageEntity_Table.audioSize.getNameAlias().name());
        addColumn(SQLiteType.TEXT, MessageEntity_Table.avatar.getNameAlias().name());
        addColumn(SQLiteType.TEXT, MessageEntity_Table.speakName.getNameAlias().name());
        addColumn(SQLiteType.TEXT, MessageEntity_Table.isOpenName.getNameAlias().name());
        addColumn(SQLiteType.TEXT, MessageEntity_Table.speakCcon.getNameAlias().name());
    }
}
