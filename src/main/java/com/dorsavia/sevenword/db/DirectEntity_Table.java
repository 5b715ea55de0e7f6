/*
 * Maps DirectEntity objects to the DirectEntity SQLite table for DBFlow, keyed by the text path
 * column rather than by id. id is an ordinary INTEGER column written as the model holds it, so
 * nothing is generated on insert and path is what tells rows apart. Only the twelve fields in
 * ALL_COLUMN_PROPERTIES are stored; the bind methods fill placeholders in the column order of
 * getCompiledStatementQuery and getUpdateStatementQuery, and loadFromCursor reads each column back
 * by name.
 */
package com.dorsavia.sevenword.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Provides a {@link ModelAdapter} for the modelClass: {@link DirectEntity}.
 */
public final class DirectEntity_Table extends ModelAdapter<DirectEntity> {

  /**
   * Here id carries no key or uniqueness rule, so two rows may share an id;
   * getPrimaryConditionClause matches on path instead.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> id = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "id");

  /**
   * Primary Key
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> path = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "path");

  /**
   * Stored as INTEGER through bindLong and read back with getLongOrDefault.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> time = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "time");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromUser = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "fromUser");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> receiverUser = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "receiverUser");

  /**
   * Kept as TEXT; DirectEntity.getConvertAudioLength parses it when shown.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> audioTime = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "audioTime");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> timeTag = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "timeTag");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> speakUserId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "speakUserId");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> avatar = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "avatar");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> isOpenName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "isOpenName");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> speakName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "speakName");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> speakCcon = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DirectEntity.class, "speakCcon");

  /**
   * Same column order as getCreationQuery and the insert statement; getAllColumnProperties returns
   * this shared array itself.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{id, path, time, fromUser, receiverUser, audioTime, timeTag, speakUserId, avatar, isOpenName, speakName, speakCcon};

  public DirectEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DirectEntity> getModelClass() {
    return DirectEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`DirectEntity`";
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // quoteIfNeeded backtick-quotes a bare name, so "path" and "`path`" both return the path
    // property.
    String name = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`path`": {
        return path;
      }
      case "`time`": {
        return time;
      }
      case "`fromUser`": {
        return fromUser;
      }
      case "`receiverUser`": {
        return receiverUser;
      }
      case "`audioTime`": {
        return audioTime;
      }
      case "`timeTag`": {
        return timeTag;
      }
      case "`speakUserId`": {
        return speakUserId;
      }
      case "`avatar`": {
        return avatar;
      }
      case "`isOpenName`": {
        return isOpenName;
      }
      case "`speakName`": {
        return speakName;
      }
      case "`speakCcon`": {
        return speakCcon;
      }
      default: {
        // Any name that is not one of the twelve columns ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DirectEntity model) {
    // Unlike an auto-increment table, id is put in as the model holds it, so a model whose id was
    // never set stores 0.
    values.put("`id`", model.id);
    values.put("`path`", model.path != null ? model.path : null);
    values.put("`time`", model.time);
    values.put("`fromUser`", model.fromUser != null ? model.fromUser : null);
    values.put("`receiverUser`", model.receiverUser != null ? model.receiverUser : null);
    values.put("`audioTime`", model.audioTime != null ? model.audioTime : null);
    values.put("`timeTag`", model.timeTag != null ? model.timeTag : null);
    values.put("`speakUserId`", model.speakUserId != null ? model.speakUserId : null);
    values.put("`avatar`", model.avatar != null ? model.avatar : null);
    values.put("`isOpenName`", model.isOpenName != null ? model.isOpenName : null);
    values.put("`speakName`", model.speakName != null ? model.speakName : null);
    values.put("`speakCcon`", model.speakCcon != null ? model.speakCcon : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, DirectEntity model, int start) {
    // Slots follow getCompiledStatementQuery: with start 0, id goes to slot 1, path to slot 2 and
    // speakCcon to slot 12; a positive start shifts all twelve.
    sqLiteStatement.bindLong(1 + start, model.id);
    sqLiteStatement.bindStringOrNull(2 + start, model.path != null ? model.path : null);
    sqLiteStatement.bindLong(3 + start, model.time);
    sqLiteStatement.bindStringOrNull(4 + start, model.fromUser != null ? model.fromUser : null);
    sqLiteStatement.bindStringOrNull(5 + start, model.receiverUser != null ? model.receiverUser : null);
    sqLiteStatement.bindStringOrNull(6 + start, model.audioTime != null ? model.audioTime : null);
    sqLiteStatement.bindStringOrNull(7 + start, model.timeTag != null ? model.timeTag : null);
    sqLiteStatement.bindStringOrNull(8 + start, model.speakUserId != null ? model.speakUserId : null);
    sqLiteStatement.bindStringOrNull(9 + start, model.avatar != null ? model.avatar : null);
    sqLiteStatement.bindStringOrNull(10 + start, model.isOpenName != null ? model.isOpenName : null);
    sqLiteStatement.bindStringOrNull(11 + start, model.speakName != null ? model.speakName : null);
    sqLiteStatement.bindStringOrNull(12 + start, model.speakCcon != null ? model.speakCcon : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, DirectEntity model) {
    // Slots 1 to 12 are the SET values in getUpdateStatementQuery's order, and slot 13 is the
    // WHERE path.
    sqLiteStatement.bindLong(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.path != null ? model.path : null);
    sqLiteStatement.bindLong(3, model.time);
    sqLiteStatement.bindStringOrNull(4, model.fromUser != null ? model.fromUser : null);
    sqLiteStatement.bindStringOrNull(5, model.receiverUser != null ? model.receiverUser : null);
    sqLiteStatement.bindStringOrNull(6, model.audioTime != null ? model.audioTime : null);
    sqLiteStatement.bindStringOrNull(7, model.timeTag != null ? model.timeTag : null);
    sqLiteStatement.bindStringOrNull(8, model.speakUserId != null ? model.speakUserId : null);
    sqLiteStatement.bindStringOrNull(9, model.avatar != null ? model.avatar : null);
    sqLiteStatement.bindStringOrNull(10, model.isOpenName != null ? model.isOpenName : null);
    sqLiteStatement.bindStringOrNull(11, model.speakName != null ? model.speakName : null);
    sqLiteStatement.bindStringOrNull(12, model.speakCcon != null ? model.speakCcon : null);
    // Both slot 2 and slot 13 take the model's current path, so the update finds the row by that
    // path and leaves its key unchanged; a model whose path was edited in memory updates the row
    // holding the new path, if any.
    sqLiteStatement.bindStringOrNull(13, model.path != null ? model.path : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, DirectEntity model) {
    // Rows are picked by path only; with a null path the clause reads path = NULL, which SQL
    // treats as matching no row.
    sqLiteStatement.bindStringOrNull(1, model.path != null ? model.path : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DirectEntity model) {
    // Each column is looked up by name, so column order in the cursor does not matter; absent or
    // NULL cells get the cursor's default values.
    model.id = cursor.getIntOrDefault("id");
    model.path = cursor.getStringOrDefault("path");
    model.time = cursor.getLongOrDefault("time");
    model.fromUser = cursor.getStringOrDefault("fromUser");
    model.receiverUser = cursor.getStringOrDefault("receiverUser");
    model.audioTime = cursor.getStringOrDefault("audioTime");
    model.timeTag = cursor.getStringOrDefault("timeTag");
    model.speakUserId = cursor.getStringOrDefault("speakUserId");
    model.avatar = cursor.getStringOrDefault("avatar");
    model.isOpenName = cursor.getStringOrDefault("isOpenName");
    model.speakName = cursor.getStringOrDefault("speakName");
    model.speakCcon = cursor.getStringOrDefault("speakCcon");
  }

  @Override
  public final boolean exists(DirectEntity model, DatabaseWrapper wrapper) {
    // Counts rows whose path equals the model's path and is true when at least one exists; there
    // is no early check on id, so every call queries the table.
    return SQLite.selectCountOf()
    .from(DirectEntity.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DirectEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause is path equality alone, e.g. a model with path "p1" matches only the row
    // whose path is "p1".
    clause.and(path.eq(model.path));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // PRIMARY KEY(`path`) makes path unique, so a plain insert with an existing path fails the
    // constraint, while id is an INTEGER with no AUTOINCREMENT.
    return "CREATE TABLE IF NOT EXISTS `DirectEntity`(`id` INTEGER, `path` TEXT, `time` INTEGER, `fromUser` TEXT, `receiverUser` TEXT, `audioTime` TEXT, `timeTag` TEXT, `speakUserId` TEXT, `avatar` TEXT, `isOpenName` TEXT, `speakName` TEXT, `speakCcon` TEXT, PRIMARY KEY(`path`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `DirectEntity`(`id`,`path`,`time`,`fromUser`,`receiverUser`,`audioTime`,`timeTag`,`speakUserId`,`avatar`,`isOpenName`,`speakName`,`speakCcon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DirectEntity` SET `id`=?,`path`=?,`time`=?,`fromUser`=?,`receiverUser`=?,`audioTime`=?,`timeTag`=?,`speakUserId`=?,`avatar`=?,`isOpenName`=?,`speakName`=?,`speakCcon`=? WHERE `path`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, the path bound in bindToDeleteStatement.
    return "DELETE FROM `DirectEntity` WHERE `path`=?";
  }

  @Override
  public final DirectEntity newInstance() {
    // Returns a fresh DirectEntity whose currentTime starts at -1 and whose id and time start at
    // 0.
    return new DirectEntity();
  }
}
