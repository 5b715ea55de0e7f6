package com.dorsavia.sevenword.db;

import com.dorsavia.sevenword.db.QueryModel.AudioResultSet_QueryTable;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Definition of AppDatabase (file AppDatabase.db, named after the class since the annotation
 * gives no name) with the checked-in table and query model adapters; written by hand in place of
 * DBFlow's annotation processor output. No migration is registered: none carries @Migration.
 */
public final class AppDatabase_Database extends DatabaseDefinition {
  public AppDatabase_Database() {
    // A table not registered here has no adapter in this database. The query model adapter comes
    // after the tables.
    addAdapter(new AudioEntity_Table(this));
    addAdapter(new ChannelEntity_Table(this));
    addAdapter(new ChannelUserEntity_Table(this));
    addAdapter(new DirectEntity_Table(this));
    addAdapter(new InformationEntity_Table(this));
    addAdapter(new LiveEntity_Table(this));
    addAdapter(new LocalBleEntity_Table(this));
    addAdapter(new LocationEntity_Table(this));
    addAdapter(new MessageEntity_Table(this));
    addAdapter(new UserEntity_Table(this));
    addAdapter(new WalletEntity_Table(this));
    addAdapter(new AudioResultSet_QueryTable(this));
  }

  @Override
  public final String getDatabaseName() {
    // The name has no extension; the file on disk is AppDatabase.db.
    return "AppDatabase";
  }

  @Override
  public final int getDatabaseVersion() {
    // Read from AppDatabase, so the definition and the annotated class report the same version.
    return AppDatabase.VERSION;
  }
}
