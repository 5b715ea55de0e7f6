package com.raizlabs.android.dbflow.config;

import com.dorsavia.sevenword.db.AppDatabase_Database;

/**
 * The app's databases, loaded by FlowManager.init; written by hand in place of DBFlow's
 * annotation processor output.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    // Every database DBFlow should load has to be added here.
    addDatabase(new AppDatabase_Database());
  }
}
