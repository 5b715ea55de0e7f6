/*
 * Maps ChannelUserEntity objects to rows of the ChannelUserEntity SQLite table for DBFlow, with
 * the numeric id as an auto-increment primary key. The static properties name the columns for
 * query building, and getProperty resolves a column name back to one of them. Each bind method
 * fills a prepared statement whose placeholder order must match its query string, while
 * loadFromCursor reads a row back into a model. New rows go through AutoIncrementModelSaver, which
 * inserts without the id and then passes the generated key to updateAutoIncrement.
 */
package com.dorsavia.sevenword.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Provides a {@link ModelAdapter} for the modelClass: {@link ChannelUserEntity}.
 */
public final class ChannelUserEntity_Table extends ModelAdapter<ChannelUserEntity> {

  /**
   * Primary Key
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> id = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "id");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> channelId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "channelId");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> userId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "userId");

  /**
   * ON is an SQL keyword, so every statement in this class wraps this column in backticks;
   * hand-written SQL against this column must quote it the same way.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> on = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "on");

  /**
   * Stored in an INTEGER column holding 1 or 0, as the bind methods write it.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Boolean> lop = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "lop");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> frequency = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ChannelUserEntity.class, "frequency");

  /**
   * Same column order as getCreationQuery. getAllColumnProperties returns this very array, so
   * changing its elements changes what every caller sees.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{id, channelId, userId, on, lop, frequency};

  public ChannelUserEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChannelUserEntity> getModelClass() {
    return ChannelUserEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`ChannelUserEntity`";
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so both "lop" and "`lop`" reach the same case.
    String name = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`channelId`": {
        return channelId;
      }
      case "`userId`": {
        return userId;
      }
      case "`on`": {
        return on;
      }
      case "`lop`": {
        return lop;
      }
      case "`frequency`": {
        return frequency;
      }
      default: {
        // Any name outside these six columns, such as another table's column, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void updateAutoIncrement(ChannelUserEntity model, Number id) {
    // Receives the row id of a fresh insert; longValue narrows any Number type to the long field.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(ChannelUserEntity model) {
    // Stays 0 until the model is saved, and exists reads 0 as not stored.
    return model.id;
  }

  @Override
  public final ModelSaver<ChannelUserEntity> createSingleModelSaver() {
    // Inserts leave `id` out, so SQLite assigns it.
    return new AutoIncrementModelSaver<ChannelUserEntity>();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ChannelUserEntity model) {
    // Five values, matching the columns of getInsertStatementQuery; null strings become SQL NULL.
    values.put("`channelId`", model.channelId != null ? model.channelId : null);
    values.put("`userId`", model.userId != null ? model.userId : null);
    values.put("`on`", model.on != null ? model.on : null);
    // The boolean becomes 1 or 0 because SQLite has no boolean column type.
    values.put("`lop`", model.lop ? 1 : 0);
    values.put("`frequency`", model.frequency != null ? model.frequency : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ChannelUserEntity model, int start) {
    // Index = position in getInsertStatementQuery plus start. With start 0, channelId goes to
    // slot 1 and frequency goes to slot 5.
    sqLiteStatement.bindStringOrNull(1 + start, model.channelId != null ? model.channelId : null);
    sqLiteStatement.bindStringOrNull(2 + start, model.userId != null ? model.userId : null);
    sqLiteStatement.bindStringOrNull(3 + start, model.on != null ? model.on : null);
    sqLiteStatement.bindLong(4 + start, model.lop ? 1 : 0);
    sqLiteStatement.bindStringOrNull(5 + start, model.frequency != null ? model.frequency : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, ChannelUserEntity model) {
    // Slot 1 takes the id, so the other columns follow from slot 2 as in getCompiledStatementQuery.
    sqLiteStatement.bindLong(1, model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, ChannelUserEntity model) {
    // Slot 1 sets id to its own value and slot 7 picks the row by the same id, so an update never
    // moves a row to another key; slots 2 to 6 follow getUpdateStatementQuery's column order.
    sqLiteStatement.bindLong(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.channelId != null ? model.channelId : null);
    sqLiteStatement.bindStringOrNull(3, model.userId != null ? model.userId : null);
    sqLiteStatement.bindStringOrNull(4, model.on != null ? model.on : null);
    sqLiteStatement.bindLong(5, model.lop ? 1 : 0);
    sqLiteStatement.bindStringOrNull(6, model.frequency != null ? model.frequency : null);
    sqLiteStatement.bindLong(7, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, ChannelUserEntity model) {
    // Rows are deleted by primary key only.
    sqLiteStatement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ChannelUserEntity model) {
    model.id = cursor.getLongOrDefault("id");
    model.channelId = cursor.getStringOrDefault("channelId");
    model.userId = cursor.getStringOrDefault("userId");
    model.on = cursor.getStringOrDefault("on");
    // getColumnIndex gives -1 when the cursor's projection lacks lop; that case and a NULL cell
    // both leave lop false.
    int index_lop = cursor.getColumnIndex("lop");
    if(index_lop != -1 && !cursor.isNull(index_lop)) {
      model.lop = cursor.getBoolean(index_lop);
    } else {
      model.lop = false;
    }
    model.frequency = cursor.getStringOrDefault("frequency");
  }

  @Override
  public final boolean exists(ChannelUserEntity model, DatabaseWrapper wrapper) {
    // An id of 0 counts as never saved. Otherwise the rows matching the primary key clause are
    // counted; exists is true when at least one row matches.
    return model.id > 0 && SQLite.selectCountOf()
    .from(ChannelUserEntity.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChannelUserEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause is id equality alone, e.g. a model with id 42 matches only the row whose id
    // is 42; exists counts rows against this clause.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so ids of deleted rows
    // are not reused.
    return "CREATE TABLE IF NOT EXISTS `ChannelUserEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `channelId` TEXT, `userId` TEXT, `on` TEXT, `lop` INTEGER, `frequency` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Lists five columns without id, for inserts where SQLite picks the key; its placeholders
    // match bindToInsertStatement with start 0.
    return "INSERT INTO `ChannelUserEntity`(`channelId`,`userId`,`on`,`lop`,`frequency`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists all six columns with id first, for inserts that carry an explicit key through
    // bindToStatement.
    return "INSERT INTO `ChannelUserEntity`(`id`,`channelId`,`userId`,`on`,`lop`,`frequency`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChannelUserEntity` SET `id`=?,`channelId`=?,`userId`=?,`on`=?,`lop`=?,`frequency`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ChannelUserEntity` WHERE `id`=?";
  }

  @Override
  public final ChannelUserEntity newInstance() {
    return new ChannelUserEntity();
  }
}
