/*
 * Maps LiveEntity objects to the LiveEntity SQLite table through DBFlow's ModelAdapter. Property
 * constants name its ten columns, the bind methods copy fields into positional statement
 * parameters or ContentValues, and loadFromCursor copies a row back into a model. The column order
 * taskId, title, admin, host, bgTime, prepareTime, edTime, free, guest, ThisAnswer is shared by
 * every bind method and SQL string, so a new column must be added to all of them at once. Rows are
 * matched by taskId alone in the update, delete and exists paths.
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

public final class LiveEntity_Table extends ModelAdapter<LiveEntity> {
  public static final Property<String> taskId = new Property<String>(LiveEntity.class, "taskId");

  public static final Property<String> title = new Property<String>(LiveEntity.class, "title");

  public static final Property<String> admin = new Property<String>(LiveEntity.class, "admin");

  public static final Property<String> host = new Property<String>(LiveEntity.class, "host");

  /**
   * Long matches the long bgTime field, which is kept in an INTEGER column.
   */
  public static final Property<Long> bgTime = new Property<Long>(LiveEntity.class, "bgTime");

  /**
   * prepareTime is an int on the model but is kept in an INTEGER column like the two times.
   */
  public static final Property<Integer> prepareTime = new Property<Integer>(LiveEntity.class, "prepareTime");

  public static final Property<Long> edTime = new Property<Long>(LiveEntity.class, "edTime");

  public static final Property<Boolean> free = new Property<Boolean>(LiveEntity.class, "free");

  public static final Property<String> guest = new Property<String>(LiveEntity.class, "guest");

  public static final Property<String> ThisAnswer = new Property<String>(LiveEntity.class, "ThisAnswer");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{taskId,title,admin,host,bgTime,prepareTime,edTime,free,guest,ThisAnswer};

  public LiveEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LiveEntity> getModelClass() {
    return LiveEntity.class;
  }

  @Override
  public final LiveEntity newInstance() {
    return new LiveEntity();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backquotes to a bare name, so taskId and `taskId` both reach the same
    // case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`taskId`": {
        return taskId;
      }
      case "`title`": {
        return title;
      }
      case "`admin`": {
        return admin;
      }
      case "`host`": {
        return host;
      }
      case "`bgTime`": {
        return bgTime;
      }
      case "`prepareTime`": {
        return prepareTime;
      }
      case "`edTime`": {
        return edTime;
      }
      case "`free`": {
        return free;
      }
      case "`guest`": {
        return guest;
      }
      case "`ThisAnswer`": {
        return ThisAnswer;
      }
      default: {
        // Matching is exact, so thisAnswer fails because the column is spelled ThisAnswer.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LiveEntity model) {
    contentValues.put("`taskId`", model.taskId);
    contentValues.put("`title`", model.title);
    contentValues.put("`admin`", model.admin);
    contentValues.put("`host`", model.host);
    // ContentValues keeps the long and int fields as numbers through its typed put overloads; free
    // is turned into 1 or 0 below.
    contentValues.put("`bgTime`", model.bgTime);
    contentValues.put("`prepareTime`", model.prepareTime);
    contentValues.put("`edTime`", model.edTime);
    contentValues.put("`free`", model.free ? 1 : 0);
    contentValues.put("`guest`", model.guest);
    contentValues.put("`ThisAnswer`", model.ThisAnswer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LiveEntity model,
      int start) {
    // start offsets every index; with start 0, taskId is parameter 1 and ThisAnswer is 10, the ten
    // placeholders of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.taskId);
    statement.bindStringOrNull(2 + start, model.title);
    statement.bindStringOrNull(3 + start, model.admin);
    statement.bindStringOrNull(4 + start, model.host);
    statement.bindLong(5 + start, model.bgTime);
    // The int prepareTime is widened to long for bindLong.
    statement.bindLong(6 + start, model.prepareTime);
    statement.bindLong(7 + start, model.edTime);
    statement.bindLong(8 + start, model.free ? 1L : 0L);
    statement.bindStringOrNull(9 + start, model.guest);
    statement.bindStringOrNull(10 + start, model.ThisAnswer);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LiveEntity model) {
    statement.bindStringOrNull(1, model.taskId);
    statement.bindStringOrNull(2, model.title);
    statement.bindStringOrNull(3, model.admin);
    statement.bindStringOrNull(4, model.host);
    statement.bindLong(5, model.bgTime);
    statement.bindLong(6, model.prepareTime);
    statement.bindLong(7, model.edTime);
    statement.bindLong(8, model.free ? 1L : 0L);
    statement.bindStringOrNull(9, model.guest);
    statement.bindStringOrNull(10, model.ThisAnswer);
    // Parameter 11 fills WHERE taskId=?, so the row is found by the model's taskId, and SET writes
    // that same value back.
    statement.bindStringOrNull(11, model.taskId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LiveEntity model) {
    // The only parameter is the taskId in getDeleteStatementQuery's WHERE clause.
    statement.bindStringOrNull(1, model.taskId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LiveEntity model) {
    model.taskId = cursor.getStringOrDefault("taskId");
    model.title = cursor.getStringOrDefault("title");
    model.admin = cursor.getStringOrDefault("admin");
    model.host = cursor.getStringOrDefault("host");
    // getLongOrDefault and getIntOrDefault fall back to a default when the column is missing or
    // NULL, so a partial row does not throw.
    model.bgTime = cursor.getLongOrDefault("bgTime");
    model.prepareTime = cursor.getIntOrDefault("prepareTime");
    model.edTime = cursor.getLongOrDefault("edTime");
    // getColumnIndex returns -1 for a missing column; that case and a NULL value both leave free
    // false.
    int index_free = cursor.getColumnIndex("free");
    if(index_free != -1 && !cursor.isNull(index_free)) {
      model.free = cursor.getBoolean(index_free);
    } else {
      model.free = false;
    }
    model.guest = cursor.getStringOrDefault("guest");
    model.ThisAnswer = cursor.getStringOrDefault("ThisAnswer");
  }

  @Override
  public final boolean exists(LiveEntity model, DatabaseWrapper wrapper) {
    // True when at least one row has the model's taskId.
    return SQLite.selectCountOf()
    .from(LiveEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LiveEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is the single column taskId, so no other field affects the match.
    clause.and(taskId.eq(model.taskId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LiveEntity`(`taskId`,`title`,`admin`,`host`,`bgTime`,`prepareTime`,`edTime`,`free`,`guest`,`ThisAnswer`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // taskId is a TEXT primary key without autoincrement, so its value comes from the model; IF
    // NOT EXISTS keeps an existing table.
    return "CREATE TABLE IF NOT EXISTS `LiveEntity`(`taskId` TEXT, `title` TEXT, `admin` TEXT, `host` TEXT, `bgTime` INTEGER, `prepareTime` INTEGER, `edTime` INTEGER, `free` INTEGER, `guest` TEXT, `ThisAnswer` TEXT, PRIMARY KEY(`taskId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LiveEntity` WHERE `taskId`=?";
  }

  @Override
  public final String getTableName() {
    return "`LiveEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders: ten for SET and the last for WHERE taskId.
    return "UPDATE `LiveEntity` SET `taskId`=?,`title`=?,`admin`=?,`host`=?,`bgTime`=?,`prepareTime`=?,`edTime`=?,`free`=?,`guest`=?,`ThisAnswer`=? WHERE `taskId`=?";
  }
}
