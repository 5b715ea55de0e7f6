/*
 * Maps UserEntity objects to and from the `UserEntity` SQLite table: the static Property fields
 * give typed column handles for queries and for getProperty lookup, the bind methods copy a
 * model's fields into ContentValues or prepared-statement slots, and loadFromCursor copies a row
 * back by column name. userId is the primary key, so exists, update and delete all find a row by
 * it. The three SQL strings below and the bind methods share one column order of 13 columns, so a
 * column added or moved must change them all together.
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

/**
 * This is generated code. Please do not modify
 */
public final class UserEntity_Table extends ModelAdapter<UserEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> userId = new Property<String>(UserEntity.class, "userId");

  public static final Property<String> callNumber = new Property<String>(UserEntity.class, "callNumber");

  public static final Property<String> phoneNumber = new Property<String>(UserEntity.class, "phoneNumber");

  public static final Property<String> nickName = new Property<String>(UserEntity.class, "nickName");

  public static final Property<String> level = new Property<String>(UserEntity.class, "level");

  public static final Property<String> avatar = new Property<String>(UserEntity.class, "avatar");

  public static final Property<Integer> avatarEditCount = new Property<Integer>(UserEntity.class, "avatarEditCount");

  public static final Property<Long> avatarUploadTime = new Property<Long>(UserEntity.class, "avatarUploadTime");

  public static final Property<String> freq = new Property<String>(UserEntity.class, "freq");

  public static final Property<String> isopen = new Property<String>(UserEntity.class, "isopen");

  /**
   * Held as a Java boolean but stored as INTEGER 1 or 0; see bindToInsertValues and
   * loadFromCursor.
   */
  public static final Property<Boolean> lop = new Property<Boolean>(UserEntity.class, "lop");

  /**
   * 能否开启视频聊天
   */
  public static final Property<String> is1v1 = new Property<String>(UserEntity.class, "is1v1");

  public static final Property<String> stat = new Property<String>(UserEntity.class, "stat");

  /**
   * Same 13 columns in the same order as the CREATE and INSERT column lists;
   * getAllColumnProperties returns this shared array itself, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId,callNumber,phoneNumber,nickName,level,avatar,avatarEditCount,avatarUploadTime,freq,isopen,lop,is1v1,stat};

  /**
   * The DatabaseDefinition is passed up to ModelAdapter, which ties this adapter to that database.
   */
  public UserEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserEntity> getModelClass() {
    return UserEntity.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "userId" and "`userId`" both reach the
    // first case; the String switch is case-sensitive, so "UserId" falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`userId`":
        return userId;
      case "`callNumber`":
        return callNumber;
      case "`phoneNumber`":
        return phoneNumber;
      case "`nickName`":
        return nickName;
      case "`level`":
        return level;
      case "`avatar`":
        return avatar;
      case "`avatarEditCount`":
        return avatarEditCount;
      case "`avatarUploadTime`":
        return avatarUploadTime;
      case "`freq`":
        return freq;
      case "`isopen`":
        return isopen;
      case "`lop`":
        return lop;
      case "`is1v1`":
        return is1v1;
      case "`stat`":
        return stat;
      default:
        // Any name outside these 13 columns ends here, e.g. "id" from the wallet table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`UserEntity`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserEntity model) {
    // Keys carry backticks to match the quoted column names; a null String field goes in as SQL
    // NULL.
    values.put("`userId`", model.userId != null ? model.userId : null);
    values.put("`callNumber`", model.callNumber != null ? model.callNumber : null);
    values.put("`phoneNumber`", model.phoneNumber != null ? model.phoneNumber : null);
    values.put("`nickName`", model.nickName != null ? model.nickName : null);
    values.put("`level`", model.level != null ? model.level : null);
    values.put("`avatar`", model.avatar != null ? model.avatar : null);
    // Primitive fields always give a value, so an unset avatarEditCount or avatarUploadTime is
    // written as 0, not NULL.
    values.put("`avatarEditCount`", model.avatarEditCount);
    values.put("`avatarUploadTime`", model.avatarUploadTime);
    values.put("`freq`", model.freq != null ? model.freq : null);
    values.put("`isopen`", model.isopen != null ? model.isopen : null);
    // The INTEGER column gets 1 for true and 0 for false.
    values.put("`lop`", model.lop ? 1 : 0);
    values.put("`is1v1`", model.is1v1 != null ? model.is1v1 : null);
    values.put("`stat`", model.stat != null ? model.stat : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserEntity model, int start) {
    // Slot numbers follow the INSERT column list of getCompiledStatementQuery, shifted by start;
    // with start 0 userId goes to slot 1 and stat to slot 13.
    statement.bindStringOrNull(1 + start, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(2 + start, model.callNumber != null ? model.callNumber : null);
    statement.bindStringOrNull(3 + start, model.phoneNumber != null ? model.phoneNumber : null);
    statement.bindStringOrNull(4 + start, model.nickName != null ? model.nickName : null);
    statement.bindStringOrNull(5 + start, model.level != null ? model.level : null);
    statement.bindStringOrNull(6 + start, model.avatar != null ? model.avatar : null);
    statement.bindLong(7 + start, model.avatarEditCount);
    statement.bindLong(8 + start, model.avatarUploadTime);
    statement.bindStringOrNull(9 + start, model.freq != null ? model.freq : null);
    statement.bindStringOrNull(10 + start, model.isopen != null ? model.isopen : null);
    // lop is bound as 1L or 0L, the same encoding bindToInsertValues uses.
    statement.bindLong(11 + start, model.lop ? 1L : 0L);
    statement.bindStringOrNull(12 + start, model.is1v1 != null ? model.is1v1 : null);
    statement.bindStringOrNull(13 + start, model.stat != null ? model.stat : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserEntity model) {
    // Slots 1 to 13 fill the SET list of getUpdateStatementQuery, so userId is written back with
    // its own value.
    statement.bindStringOrNull(1, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(2, model.callNumber != null ? model.callNumber : null);
    statement.bindStringOrNull(3, model.phoneNumber != null ? model.phoneNumber : null);
    statement.bindStringOrNull(4, model.nickName != null ? model.nickName : null);
    statement.bindStringOrNull(5, model.level != null ? model.level : null);
    statement.bindStringOrNull(6, model.avatar != null ? model.avatar : null);
    statement.bindLong(7, model.avatarEditCount);
    statement.bindLong(8, model.avatarUploadTime);
    statement.bindStringOrNull(9, model.freq != null ? model.freq : null);
    statement.bindStringOrNull(10, model.isopen != null ? model.isopen : null);
    statement.bindLong(11, model.lop ? 1L : 0L);
    statement.bindStringOrNull(12, model.is1v1 != null ? model.is1v1 : null);
    statement.bindStringOrNull(13, model.stat != null ? model.stat : null);
    // Slot 14 is the WHERE key; because it binds the model's current userId, the update only hits
    // the row whose key equals this model's userId.
    statement.bindStringOrNull(14, model.userId != null ? model.userId : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserEntity model) {
    // The single slot is the WHERE `userId`=? placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.userId != null ? model.userId : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserEntity model) {
    // Each column is found by name, so the cursor's column order does not matter; a missing or
    // NULL column yields the library default instead of throwing.
    model.userId = cursor.getStringOrDefault("userId");
    model.callNumber = cursor.getStringOrDefault("callNumber");
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    model.nickName = cursor.getStringOrDefault("nickName");
    model.level = cursor.getStringOrDefault("level");
    model.avatar = cursor.getStringOrDefault("avatar");
    model.avatarEditCount = cursor.getIntOrDefault("avatarEditCount");
    model.avatarUploadTime = cursor.getLongOrDefault("avatarUploadTime");
    model.freq = cursor.getStringOrDefault("freq");
    model.isopen = cursor.getStringOrDefault("isopen");
    // lop is read by hand because it needs a boolean: index -1 (column not in the cursor) or a
    // NULL value gives false, otherwise getBoolean reads the stored 0 or 1.
    int index_lop = cursor.getColumnIndex("lop");
    if(index_lop != -1 && !cursor.isNull(index_lop)) {
      model.lop = cursor.getBoolean(index_lop);
    } else {
      model.lop = false;
    }
    model.is1v1 = cursor.getStringOrDefault("is1v1");
    model.stat = cursor.getStringOrDefault("stat");
  }

  @Override
  public final boolean exists(UserEntity model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary-key clause and reports whether any exist, so only userId
    // decides the result.
    return SQLite.selectCountOf()
    .from(UserEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserEntity model) {
    // Built from userId alone, the one key column; exists uses it to find the row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userId.eq(model.userId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps this from failing when the table is already there; avatarEditCount,
    // avatarUploadTime and lop are the only INTEGER columns.
    return "CREATE TABLE IF NOT EXISTS `UserEntity`(`userId` TEXT, `callNumber` TEXT, `phoneNumber` TEXT, `nickName` TEXT, `level` TEXT, `avatar` TEXT, `avatarEditCount` INTEGER, `avatarUploadTime` INTEGER, `freq` TEXT, `isopen` TEXT, `lop` INTEGER, `is1v1` TEXT, `stat` TEXT, PRIMARY KEY(`userId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders, one per slot bound by bindToInsertStatement, in the same order.
    return "INSERT INTO `UserEntity`(`userId`,`callNumber`,`phoneNumber`,`nickName`,`level`,`avatar`,`avatarEditCount`,`avatarUploadTime`,`freq`,`isopen`,`lop`,`is1v1`,`stat`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Fourteen placeholders: the 13 SET columns then the WHERE key, matching
    // bindToUpdateStatement.
    return "UPDATE `UserEntity` SET `userId`=?,`callNumber`=?,`phoneNumber`=?,`nickName`=?,`level`=?,`avatar`=?,`avatarEditCount`=?,`avatarUploadTime`=?,`freq`=?,`isopen`=?,`lop`=?,`is1v1`=?,`stat`=? WHERE `userId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserEntity` WHERE `userId`=?";
  }

  @Override
  public final UserEntity newInstance() {
    // Returns an empty model with default field values, for loadFromCursor to fill.
    return new UserEntity();
  }
}
