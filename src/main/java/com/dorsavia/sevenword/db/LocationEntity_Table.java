/*
 * Maps LocationEntity objects to a SQLite table keyed by userId. The static Property fields name
 * the seven columns, getProperty turns a name into one of them, and the bind methods fill the
 * placeholders of the SQL strings below in the order of ALL_COLUMN_PROPERTIES. Six fields are
 * stored as text, while canShare is written as the integer 1 or 0 and turned back into a boolean
 * when read. Updates, deletes and exists all find the row by userId, which the caller supplies
 * rather than the database.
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

public final class LocationEntity_Table extends ModelAdapter<LocationEntity> {
  public static final Property<String> userId = new Property<>(LocationEntity.class, "userId");

  public static final Property<String> channelId = new Property<>(LocationEntity.class, "channelId");

  public static final Property<String> latitude = new Property<>(LocationEntity.class, "latitude");

  public static final Property<String> longitude = new Property<>(LocationEntity.class, "longitude");

  public static final Property<String> angle = new Property<>(LocationEntity.class, "angle");

  public static final Property<String> speed = new Property<>(LocationEntity.class, "speed");

  public static final Property<Boolean> canShare = new Property<>(LocationEntity.class, "canShare");

  /**
   * The order userId through canShare matches the column lists of the creation, compiled insert
   * and update queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId,channelId,latitude,longitude,angle,speed,canShare};

  public LocationEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocationEntity> getModelClass() {
    return LocationEntity.class;
  }

  @Override
  public final LocationEntity newInstance() {
    return new LocationEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both latitude and `latitude` match. Names this table does not have throw
    // IllegalArgumentException.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`userId`":{
        return userId;
      }
      case "`channelId`":{
        return channelId;
      }
      case "`latitude`":{
        return latitude;
      }
      case "`longitude`":{
        return longitude;
      }
      case "`angle`":{
        return angle;
      }
      case "`speed`":{
        return speed;
      }
      case "`canShare`":{
        return canShare;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LocationEntity model) {
    // The keys carry backticks to match the quoted column names. A null string field is stored as
    // SQL NULL.
    values.put("`userId`", model.userId != null ? model.userId : null);
    values.put("`channelId`", model.channelId != null ? model.channelId : null);
    values.put("`latitude`", model.latitude != null ? model.latitude : null);
    values.put("`longitude`", model.longitude != null ? model.longitude : null);
    values.put("`angle`", model.angle != null ? model.angle : null);
    values.put("`speed`", model.speed != null ? model.speed : null);
    // The column is INTEGER, so the boolean is stored as a number: true becomes 1 and false
    // becomes 0.
    values.put("`canShare`", Integer.valueOf(model.canShare ? 1 : 0));
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocationEntity model,
      int start) {
    // With start 0, the seven values fill placeholders 1 to 7 of getCompiledStatementQuery. A
    // non-zero start shifts every index by the same amount.
    statement.bindStringOrNull(1 + start, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(2 + start, model.channelId != null ? model.channelId : null);
    statement.bindStringOrNull(3 + start, model.latitude != null ? model.latitude : null);
    statement.bindStringOrNull(4 + start, model.longitude != null ? model.longitude : null);
    statement.bindStringOrNull(5 + start, model.angle != null ? model.angle : null);
    statement.bindStringOrNull(6 + start, model.speed != null ? model.speed : null);
    // Uses the same 1/0 encoding as bindToInsertValues, so rows written by either path read back
    // the same way.
    statement.bindLong(7 + start, model.canShare ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocationEntity model) {
    // Placeholders 1 to 7 fill the SET list in column order.
    statement.bindStringOrNull(1, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(2, model.channelId != null ? model.channelId : null);
    statement.bindStringOrNull(3, model.latitude != null ? model.latitude : null);
    statement.bindStringOrNull(4, model.longitude != null ? model.longitude : null);
    statement.bindStringOrNull(5, model.angle != null ? model.angle : null);
    statement.bindStringOrNull(6, model.speed != null ? model.speed : null);
    statement.bindLong(7, model.canShare ? 1L : 0L);
    // The 8th placeholder is the WHERE userId, so only the row whose key equals the model's userId
    // changes. Its userId is set to the same value.
    statement.bindStringOrNull(8, model.userId != null ? model.userId : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LocationEntity model) {
    // Binds the single placeholder, the userId in the WHERE clause of the DELETE.
    statement.bindStringOrNull(1, model.userId != null ? model.userId : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocationEntity model) {
    model.userId = cursor.getStringOrDefault("userId");
    model.channelId = cursor.getStringOrDefault("channelId");
    model.latitude = cursor.getStringOrDefault("latitude");
    model.longitude = cursor.getStringOrDefault("longitude");
    model.angle = cursor.getStringOrDefault("angle");
    model.speed = cursor.getStringOrDefault("speed");
    // canShare is read by hand. A missing column (index -1) or a SQL NULL both give false;
    // otherwise the stored 1 or 0 becomes true or false.
    int index_canShare = cursor.getColumnIndex("canShare");
    if(index_canShare != -1 && !cursor.isNull(index_canShare)) {
      model.canShare = cursor.getBoolean(index_canShare);
    } else {
      model.canShare = false;
    }
  }

  @Override
  public final boolean exists(LocationEntity model, DatabaseWrapper wrapper) {
    // Runs a count query matching the model's userId on every call, with no check on the key
    // beforehand.
    return SQLite.selectCountOf()
    .from(LocationEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocationEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userId.eq(model.userId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocationEntity`(`userId`,`channelId`,`latitude`,`longitude`,`angle`,`speed`,`canShare`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LocationEntity` SET `userId`=?,`channelId`=?,`latitude`=?,`longitude`=?,`angle`=?,`speed`=?,`canShare`=? WHERE `userId`=?";
  }

  @Override
  public final String getTableName() {
    return "`LocationEntity`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocationEntity` WHERE `userId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // userId is the PRIMARY KEY, so the app supplies the key, and SQLite rejects a second insert
    // with a userId already in the table.
    return "CREATE TABLE IF NOT EXISTS `LocationEntity`(`userId` TEXT, `channelId` TEXT, `latitude` TEXT, `longitude` TEXT, `angle` TEXT, `speed` TEXT, `canShare` INTEGER, PRIMARY KEY(`userId`))";
  }
}
