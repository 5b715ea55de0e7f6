/*
 * Adapter that maps AudioEntity objects to the AudioEntity SQLite table and back. The static
 * Property fields name the columns for typed queries. The bind methods copy model fields into the
 * insert, update and delete statements whose SQL the query getters return, and loadFromCursor
 * copies a result row back into a model. fileName is the only key column, so existence checks,
 * updates and deletes all locate a row by it. The positions in each bind method must match the
 * column order of the matching SQL string.
 */
package com.dorsavia.sevenword.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AudioEntity_Table extends ModelAdapter<AudioEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> fileName = new Property<String>(AudioEntity.class, "fileName");

  public static final Property<Integer> localUser = new Property<Integer>(AudioEntity.class, "localUser");

  public static final Property<Integer> channel = new Property<Integer>(AudioEntity.class, "channel");

  public static final Property<Integer> speaker = new Property<Integer>(AudioEntity.class, "speaker");

  public static final Property<Integer> listener = new Property<Integer>(AudioEntity.class, "listener");

  public static final Property<Long> groupTag = new Property<Long>(AudioEntity.class, "groupTag");

  public static final Property<Long> talkTime = new Property<Long>(AudioEntity.class, "talkTime");

  public static final Property<Integer> duration = new Property<Integer>(AudioEntity.class, "duration");

  public static final Property<Integer> fileSize = new Property<Integer>(AudioEntity.class, "fileSize");

  /**
   * Listed in the same order as the columns of the insert statement and the table definition.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{fileName,localUser,channel,speaker,listener,groupTag,talkTime,duration,fileSize};

  public AudioEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AudioEntity> getModelClass() {
    return AudioEntity.class;
  }

  @Override
  public final AudioEntity newInstance() {
    return new AudioEntity();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both a bare name such as fileName and a backtick-quoted one match the
    // cases below; any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`fileName`":
        return fileName;

      case "`localUser`":
        return localUser;

      case "`channel`":
        return channel;

      case "`speaker`":
        return speaker;

      case "`listener`":
        return listener;

      case "`groupTag`":
        return groupTag;

      case "`talkTime`":
        return talkTime;

      case "`duration`":
        return duration;

      case "`fileSize`":
        return fileSize;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AudioEntity model) {
    // Keys are backtick-quoted column names, the same quoting the SQL strings use.
    values.put("`fileName`", model.fileName);
    values.put("`localUser`", model.localUser);
    values.put("`channel`", model.channel);
    values.put("`speaker`", model.speaker);
    values.put("`listener`", model.listener);
    values.put("`groupTag`", model.groupTag);
    values.put("`talkTime`", model.talkTime);
    values.put("`duration`", model.duration);
    values.put("`fileSize`", model.fileSize);
  }

  /**
   * start shifts every position, so with start 0 fileName binds to placeholder 1 and fileSize to
   * 9, the order of getCompiledStatementQuery's column list.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AudioEntity model, int start) {
    // A null fileName is bound as SQL NULL rather than failing.
    statement.bindStringOrNull(1 + start, model.fileName);
    // The int fields widen to long for bindLong without loss.
    statement.bindLong(2 + start, (long) model.localUser);
    statement.bindLong(3 + start, (long) model.channel);
    statement.bindLong(4 + start, (long) model.speaker);
    statement.bindLong(5 + start, (long) model.listener);
    statement.bindLong(6 + start, (long) model.groupTag);
    statement.bindLong(7 + start, (long) model.talkTime);
    statement.bindLong(8 + start, (long) model.duration);
    statement.bindLong(9 + start, (long) model.fileSize);
  }

  /**
   * Positions 1 to 9 fill the SET list and position 10 fills the WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AudioEntity model) {
    statement.bindStringOrNull(1, model.fileName);
    statement.bindLong(2, (long) model.localUser);
    statement.bindLong(3, (long) model.channel);
    statement.bindLong(4, (long) model.speaker);
    statement.bindLong(5, (long) model.listener);
    statement.bindLong(6, (long) model.groupTag);
    statement.bindLong(7, (long) model.talkTime);
    statement.bindLong(8, (long) model.duration);
    statement.bindLong(9, (long) model.fileSize);
    // The WHERE key is the model's current fileName, the same value just written in SET, so an
    // update rewrites only the row that already holds this name and never renames a row.
    statement.bindStringOrNull(10, model.fileName);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AudioEntity model) {
    // Binds the single placeholder of getDeleteStatementQuery, so the row is deleted by fileName.
    statement.bindStringOrNull(1, model.fileName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AudioEntity model) {
    // Columns are read by name, so their order in the cursor does not matter.
    model.fileName = cursor.getStringOrDefault("fileName");
    model.localUser = cursor.getIntOrDefault("localUser");
    model.channel = cursor.getIntOrDefault("channel");
    model.speaker = cursor.getIntOrDefault("speaker");
    // listener and groupTag get an explicit 0 when absent or null; the other columns use the
    // cursor's default for their type.
    model.listener = cursor.getIntOrDefault("listener", 0);
    model.groupTag = cursor.getLongOrDefault("groupTag", 0L);
    model.talkTime = cursor.getLongOrDefault("talkTime");
    model.duration = cursor.getIntOrDefault("duration");
    model.fileSize = cursor.getIntOrDefault("fileSize");
  }

  @Override
  public final boolean exists(AudioEntity model, DatabaseWrapper wrapper) {
    // Counts the rows whose fileName equals the model's and reports whether any were found.
    return SQLite.selectCountOf()
    .from(AudioEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AudioEntity model) {
    // The clause has one condition because fileName alone is the primary key.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(fileName.eq(model.fileName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AudioEntity`(`fileName`,`localUser`,`channel`,`speaker`,`listener`,`groupTag`,`talkTime`,`duration`,`fileSize`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation repeatable; a second insert with a fileName already present
    // violates the primary key.
    return "CREATE TABLE IF NOT EXISTS `AudioEntity`(`fileName` TEXT, `localUser` INTEGER, `channel` INTEGER, `speaker` INTEGER, `listener` INTEGER, `groupTag` INTEGER, `talkTime` INTEGER, `duration` INTEGER, `fileSize` INTEGER, PRIMARY KEY(`fileName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AudioEntity` WHERE `fileName`=?";
  }

  @Override
  public final String getTableName() {
    return "`AudioEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AudioEntity` SET `fileName`=?,`localUser`=?,`channel`=?,`speaker`=?,`listener`=?,`groupTag`=?,`talkTime`=?,`duration`=?,`fileSize`=? WHERE `fileName`=?";
  }
}
