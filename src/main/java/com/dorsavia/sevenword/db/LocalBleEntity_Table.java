/*
 * Maps LocalBleEntity objects to rows of a three-column SQLite table whose integer id is assigned
 * by the database. The static Property fields name the columns for queries, getProperty turns a
 * column name into one of them, and the bind methods fill the placeholders of the fixed SQL
 * strings at the bottom in the same column order. Inserts leave id out, and the auto-increment
 * saver passes the new key to updateAutoIncrement. Updates, deletes and exists then find the row
 * by that id.
 */
package com.dorsavia.sevenword.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LocalBleEntity_Table extends ModelAdapter<LocalBleEntity> {
  /**
   * Key column of the table; getPrimaryConditionClause and exists build their WHERE condition from
   * it.
   */
  public static final Property<Long> id = new Property<>(LocalBleEntity.class, "id");

  public static final Property<String> name = new Property<>(LocalBleEntity.class, "name");

  public static final Property<String> mac = new Property<>(LocalBleEntity.class, "mac");

  /**
   * The order id, name, mac is the same column order used by the creation query and the compiled
   * insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,mac};

  public LocalBleEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocalBleEntity> getModelClass() {
    return LocalBleEntity.class;
  }

  @Override
  public final LocalBleEntity newInstance() {
    return new LocalBleEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is first brought to its backtick-quoted form, so both name and `name` reach the
    // same case. Any other column name throws IllegalArgumentException.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`":{
        return id;
      }
      case "`name`":{
        return LocalBleEntity_Table.name;
      }
      case "`mac`":{
        return mac;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(LocalBleEntity model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(LocalBleEntity model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<LocalBleEntity> createSingleModelSaver() {
    return new AutoIncrementModelSaver<LocalBleEntity>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LocalBleEntity model) {
    values.put("`name`", model.name != null ? model.name : null);
    values.put("`mac`", model.mac != null ? model.mac : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, LocalBleEntity model) {
    // Puts the id before the insert values, for writes that must keep an existing key.
    values.put("`id`", Long.valueOf(model.id));
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocalBleEntity model,
      int start) {
    // Placeholder indexes are 1-based and shifted by start. With start 0, name and mac fill the
    // two placeholders of getInsertStatementQuery.
    statement.bindStringOrNull(1 + start, model.name != null ? model.name : null);
    statement.bindStringOrNull(2 + start, model.mac != null ? model.mac : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LocalBleEntity model) {
    // Binds id at 1, then calls the insert binder with start 1, so name goes to 2 and mac to 3.
    // This matches the three placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocalBleEntity model) {
    // Parameters 1 to 3 fill the SET list and parameter 4 fills WHERE. The row is found by its id,
    // and id is rewritten to the same value.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name != null ? model.name : null);
    statement.bindStringOrNull(3, model.mac != null ? model.mac : null);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LocalBleEntity model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocalBleEntity model) {
    // Each column is looked up by name, so the order of the cursor's columns does not matter.
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.mac = cursor.getStringOrDefault("mac");
  }

  @Override
  public final boolean exists(LocalBleEntity model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without running a query. For id 7, it counts rows where id
    // = 7 and returns true if there is at least one.
    return model.id > 0 && SQLite.selectCountOf()
    .from(LocalBleEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocalBleEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `LocalBleEntity`(`name`,`mac`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocalBleEntity`(`id`,`name`,`mac`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LocalBleEntity` SET `id`=?,`name`=?,`mac`=? WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`LocalBleEntity`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocalBleEntity` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. IF NOT EXISTS lets this run
    // on a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `LocalBleEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `mac` TEXT)";
  }
}
