/*
 * Maps MessageEntity objects to a SQLite table of fourteen text columns keyed by messageId. The
 * static Property fields name the columns for queries, getProperty turns a column name into one of
 * them, and the bind methods fill the placeholders of the SQL strings at the bottom in the order
 * of ALL_COLUMN_PROPERTIES. loadFromCursor does the reverse, copying each column back onto a model
 * by name. The key comes from the caller, and update, delete and exists all find the row by
 * messageId.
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

public final class MessageEntity_Table extends ModelAdapter<MessageEntity> {
  public static final Property<String> messageId = new Property<>(MessageEntity.class, "messageId");

  public static final Property<String> channelId = new Property<>(MessageEntity.class, "channelId");

  public static final Property<String> userId = new Property<>(MessageEntity.class, "userId");

  public static final Property<String> remoteFilePath = new Property<>(MessageEntity.class, "remoteFilePath");

  public static final Property<String> localFilePath = new Property<>(MessageEntity.class, "localFilePath");

  public static final Property<String> audioName = new Property<>(MessageEntity.class, "audioName");

  public static final Property<String> audioLength = new Property<>(MessageEntity.class, "audioLength");

  public static final Property<String> createTime = new Property<>(MessageEntity.class, "createTime");

  public static final Property<String> remainTime = new Property<>(MessageEntity.class, "remainTime");

  public static final Property<String> audioSize = new Property<>(MessageEntity.class, "audioSize");

  public static final Property<String> avatar = new Property<>(MessageEntity.class, "avatar");

  public static final Property<String> isOpenName = new Property<>(MessageEntity.class, "isOpenName");

  public static final Property<String> speakName = new Property<>(MessageEntity.class, "speakName");

  public static final Property<String> speakCcon = new Property<>(MessageEntity.class, "speakCcon");

  /**
   * The fourteen entries, from messageId to speakCcon, follow the column order of the creation,
   * insert and update queries. Adding a column means keeping all of these lists, and every bind
   * method, in step.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{messageId,channelId,userId,remoteFilePath,localFilePath,audioName,audioLength,createTime,remainTime,audioSize,avatar,isOpenName,speakName,speakCcon};

  public MessageEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MessageEntity> getModelClass() {
    return MessageEntity.class;
  }

  @Override
  public final MessageEntity newInstance() {
    return new MessageEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // Bringing the name to its backtick form lets both audioName and `audioName` match. A name
    // from another table, or a misspelled one, throws IllegalArgumentException.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`messageId`":{
        return messageId;
      }
      case "`channelId`":{
        return channelId;
      }
      case "`userId`":{
        return userId;
      }
      case "`remoteFilePath`":{
        return remoteFilePath;
      }
      case "`localFilePath`":{
        return localFilePath;
      }
      case "`audioName`":{
        return audioName;
      }
      case "`audioLength`":{
        return audioLength;
      }
      case "`createTime`":{
        return createTime;
      }
      case "`remainTime`":{
        return remainTime;
      }
      case "`audioSize`":{
        return audioSize;
      }
      case "`avatar`":{
        return avatar;
      }
      case "`isOpenName`":{
        return isOpenName;
      }
      case "`speakName`":{
        return speakName;
      }
      case "`speakCcon`":{
        return speakCcon;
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
  public final void bindToInsertValues(ContentValues values, MessageEntity model) {
    // Every column is text, so each field is put as it is under its backtick-quoted key, and a
    // null field becomes SQL NULL.
    values.put("`messageId`", model.messageId != null ? model.messageId : null);
    values.put("`channelId`", model.channelId != null ? model.channelId : null);
    values.put("`userId`", model.userId != null ? model.userId : null);
    values.put("`remoteFilePath`", model.remoteFilePath != null ? model.remoteFilePath : null);
    values.put("`localFilePath`", model.localFilePath != null ? model.localFilePath : null);
    values.put("`audioName`", model.audioName != null ? model.audioName : null);
    values.put("`audioLength`", model.audioLength != null ? model.audioLength : null);
    values.put("`createTime`", model.createTime != null ? model.createTime : null);
    values.put("`remainTime`", model.remainTime != null ? model.remainTime : null);
    values.put("`audioSize`", model.audioSize != null ? model.audioSize : null);
    values.put("`avatar`", model.avatar != null ? model.avatar : null);
    values.put("`isOpenName`", model.isOpenName != null ? model.isOpenName : null);
    values.put("`speakName`", model.speakName != null ? model.speakName : null);
    values.put("`speakCcon`", model.speakCcon != null ? model.speakCcon : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MessageEntity model,
      int start) {
    // With start 0, messageId binds to placeholder 1 and speakCcon to 14, the fourteen
    // placeholders of getCompiledStatementQuery. start shifts every index by the same amount.
    statement.bindStringOrNull(1 + start, model.messageId != null ? model.messageId : null);
    statement.bindStringOrNull(2 + start, model.channelId != null ? model.channelId : null);
    statement.bindStringOrNull(3 + start, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(4 + start, model.remoteFilePath != null ? model.remoteFilePath : null);
    statement.bindStringOrNull(5 + start, model.localFilePath != null ? model.localFilePath : null);
    statement.bindStringOrNull(6 + start, model.audioName != null ? model.audioName : null);
    statement.bindStringOrNull(7 + start, model.audioLength != null ? model.audioLength : null);
    statement.bindStringOrNull(8 + start, model.createTime != null ? model.createTime : null);
    statement.bindStringOrNull(9 + start, model.remainTime != null ? model.remainTime : null);
    statement.bindStringOrNull(10 + start, model.audioSize != null ? model.audioSize : null);
    statement.bindStringOrNull(11 + start, model.avatar != null ? model.avatar : null);
    statement.bindStringOrNull(12 + start, model.isOpenName != null ? model.isOpenName : null);
    statement.bindStringOrNull(13 + start, model.speakName != null ? model.speakName : null);
    statement.bindStringOrNull(14 + start, model.speakCcon != null ? model.speakCcon : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MessageEntity model) {
    // Placeholders 1 to 14 fill the SET list in column order.
    statement.bindStringOrNull(1, model.messageId != null ? model.messageId : null);
    statement.bindStringOrNull(2, model.channelId != null ? model.channelId : null);
    statement.bindStringOrNull(3, model.userId != null ? model.userId : null);
    statement.bindStringOrNull(4, model.remoteFilePath != null ? model.remoteFilePath : null);
    statement.bindStringOrNull(5, model.localFilePath != null ? model.localFilePath : null);
    statement.bindStringOrNull(6, model.audioName != null ? model.audioName : null);
    statement.bindStringOrNull(7, model.audioLength != null ? model.audioLength : null);
    statement.bindStringOrNull(8, model.createTime != null ? model.createTime : null);
    statement.bindStringOrNull(9, model.remainTime != null ? model.remainTime : null);
    statement.bindStringOrNull(10, model.audioSize != null ? model.audioSize : null);
    statement.bindStringOrNull(11, model.avatar != null ? model.avatar : null);
    statement.bindStringOrNull(12, model.isOpenName != null ? model.isOpenName : null);
    statement.bindStringOrNull(13, model.speakName != null ? model.speakName : null);
    statement.bindStringOrNull(14, model.speakCcon != null ? model.speakCcon : null);
    // The 15th placeholder is the WHERE messageId, so only the row whose key equals the model's
    // messageId changes. Its messageId is set to the same value.
    statement.bindStringOrNull(15, model.messageId != null ? model.messageId : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MessageEntity model) {
    // Binds the single placeholder of DELETE ... WHERE messageId=?.
    statement.bindStringOrNull(1, model.messageId != null ? model.messageId : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MessageEntity model) {
    // Each column is looked up by name, so the order of the cursor's columns does not matter.
    model.messageId = cursor.getStringOrDefault("messageId");
    model.channelId = cursor.getStringOrDefault("channelId");
    model.userId = cursor.getStringOrDefault("userId");
    model.remoteFilePath = cursor.getStringOrDefault("remoteFilePath");
    model.localFilePath = cursor.getStringOrDefault("localFilePath");
    model.audioName = cursor.getStringOrDefault("audioName");
    model.audioLength = cursor.getStringOrDefault("audioLength");
    model.createTime = cursor.getStringOrDefault("createTime");
    model.remainTime = cursor.getStringOrDefault("remainTime");
    model.audioSize = cursor.getStringOrDefault("audioSize");
    model.avatar = cursor.getStringOrDefault("avatar");
    model.isOpenName = cursor.getStringOrDefault("isOpenName");
    model.speakName = cursor.getStringOrDefault("speakName");
    model.speakCcon = cursor.getStringOrDefault("speakCcon");
  }

  @Override
  public final boolean exists(MessageEntity model, DatabaseWrapper wrapper) {
    // Runs a count query on messageId on every call. A true result means a row with that key is
    // already stored, which callers can use to choose between update and insert.
    return SQLite.selectCountOf()
    .from(MessageEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MessageEntity model) {
    // The primary key is messageId alone, so this one equality is the whole condition used by
    // update, delete and exists.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(messageId.eq(model.messageId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Has fourteen placeholders, one per column. messageId is included because the table does not
    // create keys itself.
    return "INSERT INTO `MessageEntity`(`messageId`,`channelId`,`userId`,`remoteFilePath`,`localFilePath`,`audioName`,`audioLength`,`createTime`,`remainTime`,`audioSize`,`avatar`,`isOpenName`,`speakName`,`speakCcon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has fifteen placeholders: the fourteen SET values, then the WHERE key, in the order
    // bindToUpdateStatement binds them.
    return "UPDATE `MessageEntity` SET `messageId`=?,`channelId`=?,`userId`=?,`remoteFilePath`=?,`localFilePath`=?,`audioName`=?,`audioLength`=?,`createTime`=?,`remainTime`=?,`audioSize`=?,`avatar`=?,`isOpenName`=?,`speakName`=?,`speakCcon`=? WHERE `messageId`=?";
  }

  @Override
  public final String getTableName() {
    return "`MessageEntity`";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MessageEntity` WHERE `messageId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // audioLength, createTime, remainTime and audioSize are TEXT, so SQL comparisons and ORDER BY
    // on them compare text, not numbers: '10' sorts before '9'. A second insert with an existing
    // messageId is rejected by the PRIMARY KEY.
    return "CREATE TABLE IF NOT EXISTS `MessageEntity`(`messageId` TEXT, `channelId` TEXT, `userId` TEXT, `remoteFilePath` TEXT, `localFilePath` TEXT, `audioName` TEXT, `audioLength` TEXT, `createTime` TEXT, `remainTime` TEXT, `audioSize` TEXT, `avatar` TEXT, `isOpenName` TEXT, `speakName` TEXT, `speakCcon` TEXT, PRIMARY KEY(`messageId`))";
  }
}
