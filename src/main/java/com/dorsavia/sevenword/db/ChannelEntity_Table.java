/*
 * Maps ChannelEntity objects to and from rows of the ChannelEntity table for DBFlow. Static
 * Property objects name each column for typed queries, and ALL_COLUMN_PROPERTIES lists them in the
 * same order the binders use. Saving goes through bindToInsertValues or the bound insert and
 * update statements, deleting through bindToDeleteStatement, and reading through loadFromCursor.
 * All SQL comes from fixed strings whose placeholder positions must line up one-to-one with the
 * bind calls, so adding, removing or reordering a column means changing the properties, every
 * binder, the cursor loader and each query string together.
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
 * Adapter for the ChannelEntity table, with one typed column handle per entity field plus the row
 * binding and SQL text.
 */
public final class ChannelEntity_Table extends ModelAdapter<ChannelEntity> {
  /**
   * Each Property pairs the entity class with a column name and is used to build typed conditions,
   * as getPrimaryConditionClause does with channelId.eq(...).
   */
  public static final Property<String> channelId = new Property<>((Class<?>) ChannelEntity.class, "channelId");

  public static final Property<String> userId = new Property<>((Class<?>) ChannelEntity.class, "userId");

  public static final Property<Boolean> isPublic = new Property<>((Class<?>) ChannelEntity.class, "isPublic");

  public static final Property<String> channelName = new Property<>((Class<?>) ChannelEntity.class, "channelName");

  public static final Property<String> createTime = new Property<>((Class<?>) ChannelEntity.class, "createTime");

  public static final Property<String> onlineNumber = new Property<>((Class<?>) ChannelEntity.class, "onlineNumber");

  public static final Property<Integer> cnt = new Property<>((Class<?>) ChannelEntity.class, "cnt");

  public static final Property<String> limit = new Property<>((Class<?>) ChannelEntity.class, "limit");

  public static final Property<String> password = new Property<>((Class<?>) ChannelEntity.class, "password");

  public static final Property<String> ownerId = new Property<>((Class<?>) ChannelEntity.class, "ownerId");

  public static final Property<String> anchor = new Property<>((Class<?>) ChannelEntity.class, "anchor");

  public static final Property<String> anchorPhoto = new Property<>((Class<?>) ChannelEntity.class, "anchorPhoto");

  public static final Property<String> ownerPhoto = new Property<>((Class<?>) ChannelEntity.class, "ownerPhoto");

  public static final Property<String> ownerCallSign = new Property<>((Class<?>) ChannelEntity.class, "ownerCallSign");

  public static final Property<String> introduce = new Property<>((Class<?>) ChannelEntity.class, "introduce");

  public static final Property<String> lastUpdateTime = new Property<>((Class<?>) ChannelEntity.class, "lastUpdateTime");

  public static final Property<String> colors = new Property<>((Class<?>) ChannelEntity.class, "colors");

  public static final Property<String> logo = new Property<>((Class<?>) ChannelEntity.class, "logo");

  public static final Property<String> groupId = new Property<>((Class<?>) ChannelEntity.class, "groupId");

  public static final Property<String> groupName = new Property<>((Class<?>) ChannelEntity.class, "groupName");

  public static final Property<String> groupNamePY = new Property<>((Class<?>) ChannelEntity.class, "groupNamePY");

  public static final Property<Integer> topping = new Property<>((Class<?>) ChannelEntity.class, "topping");

  public static final Property<Integer> peoples = new Property<>((Class<?>) ChannelEntity.class, "peoples");

  public static final Property<String> sname = new Property<>((Class<?>) ChannelEntity.class, "sname");

  public static final Property<String> saddress = new Property<>((Class<?>) ChannelEntity.class, "saddress");

  public static final Property<String> prove = new Property<>((Class<?>) ChannelEntity.class, "prove");

  public static final Property<String> sphone = new Property<>((Class<?>) ChannelEntity.class, "sphone");

  public static final Property<String> worktime = new Property<>((Class<?>) ChannelEntity.class, "worktime");

  public static final Property<String> liveId = new Property<>((Class<?>) ChannelEntity.class, "liveId");

  public static final Property<Integer> buys = new Property<>((Class<?>) ChannelEntity.class, "buys");

  public static final Property<Integer> nobuys = new Property<>((Class<?>) ChannelEntity.class, "nobuys");

  public static final Property<Integer> live_status = new Property<>((Class<?>) ChannelEntity.class, "live_status");

  public static final Property<String> groupIcon = new Property<>((Class<?>) ChannelEntity.class, "groupIcon");

  /**
   * Lists all 33 columns in declaration order, the same order as the insert query's column list,
   * so index k here corresponds to placeholder k+1.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {channelId,userId,isPublic,channelName,createTime,onlineNumber,cnt,limit,password,ownerId,anchor,anchorPhoto,ownerPhoto,ownerCallSign,introduce,lastUpdateTime,colors,logo,groupId,groupName,groupNamePY,topping,peoples,sname,saddress,prove,sphone,worktime,liveId,buys,nobuys,live_status,groupIcon};

  /**
   * Receives the database definition that the ModelAdapter base uses for its statements and
   * queries.
   */
  public ChannelEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChannelEntity> getModelClass() {
    return ChannelEntity.class;
  }

  @Override
  public final ChannelEntity newInstance() {
    return new ChannelEntity();
  }

  @Override
  public final Property getProperty(String str) {
    // quoteIfNeeded wraps a bare name in backticks, so the cases are written quoted; "cnt" becomes
    // "`cnt`" and returns the cnt property.
    String name = QueryBuilder.quoteIfNeeded(str);
    switch(name) {
      case "`ownerCallSign`": {
        return ownerCallSign;
      }
      case "`limit`": {
        return limit;
      }
      case "`prove`": {
        return prove;
      }
      case "`sname`": {
        return sname;
      }
      case "`buys`": {
        return buys;
      }
      case "`logo`": {
        return logo;
      }
      case "`peoples`": {
        return peoples;
      }
      case "`groupId`": {
        return groupId;
      }
      case "`anchor`": {
        return anchor;
      }
      case "`groupNamePY`": {
        return groupNamePY;
      }
      case "`createTime`": {
        return createTime;
      }
      case "`ownerPhoto`": {
        return ownerPhoto;
      }
      case "`worktime`": {
        return worktime;
      }
      case "`userId`": {
        return userId;
      }
      case "`saddress`": {
        return saddress;
      }
      case "`live_status`": {
        return live_status;
      }
      case "`lastUpdateTime`": {
        return lastUpdateTime;
      }
      case "`ownerId`": {
        return ownerId;
      }
      case "`liveId`": {
        return liveId;
      }
      case "`cnt`": {
        return cnt;
      }
      case "`onlineNumber`": {
        return onlineNumber;
      }
      case "`groupIcon`": {
        return groupIcon;
      }
      case "`introduce`": {
        return introduce;
      }
      case "`groupName`": {
        return groupName;
      }
      case "`colors`": {
        return colors;
      }
      case "`anchorPhoto`": {
        return anchorPhoto;
      }
      case "`topping`": {
        return topping;
      }
      case "`channelId`": {
        return channelId;
      }
      case "`password`": {
        return password;
      }
      case "`isPublic`": {
        return isPublic;
      }
      case "`channelName`": {
        return channelName;
      }
      case "`nobuys`": {
        return nobuys;
      }
      case "`sphone`": {
        return sphone;
      }
      // Any name that is not one of the 33 columns, including a misspelled or differently cased
      // one, ends here with an exception rather than a null result.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ChannelEntity model) {
    contentValues.put("`channelId`", model.channelId);
    contentValues.put("`userId`", model.userId);
    // SQLite has no boolean type, so true is stored as 1 and false as 0, matching the INTEGER
    // column.
    contentValues.put("`isPublic`", model.isPublic ? 1 : 0);
    contentValues.put("`channelName`", model.channelName);
    contentValues.put("`createTime`", model.createTime);
    contentValues.put("`onlineNumber`", model.onlineNumber);
    contentValues.put("`cnt`", model.cnt);
    contentValues.put("`limit`", model.limit);
    contentValues.put("`password`", model.password);
    contentValues.put("`ownerId`", model.ownerId);
    contentValues.put("`anchor`", model.anchor);
    contentValues.put("`anchorPhoto`", model.anchorPhoto);
    contentValues.put("`ownerPhoto`", model.ownerPhoto);
    contentValues.put("`ownerCallSign`", model.ownerCallSign);
    contentValues.put("`introduce`", model.introduce);
    contentValues.put("`lastUpdateTime`", model.lastUpdateTime);
    contentValues.put("`colors`", model.colors);
    contentValues.put("`logo`", model.logo);
    contentValues.put("`groupId`", model.groupId);
    contentValues.put("`groupName`", model.groupName);
    contentValues.put("`groupNamePY`", model.groupNamePY);
    contentValues.put("`topping`", model.topping);
    contentValues.put("`peoples`", model.peoples);
    contentValues.put("`sname`", model.sname);
    contentValues.put("`saddress`", model.saddress);
    contentValues.put("`prove`", model.prove);
    contentValues.put("`sphone`", model.sphone);
    contentValues.put("`worktime`", model.worktime);
    contentValues.put("`liveId`", model.liveId);
    contentValues.put("`buys`", model.buys);
    contentValues.put("`nobuys`", model.nobuys);
    contentValues.put("`live_status`", model.live_status);
    contentValues.put("`groupIcon`", model.groupIcon);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, ChannelEntity model, int i) {
    databaseStatement.bindStringOrNull(1 + i, model.channelId);
    databaseStatement.bindStringOrNull(2 + i, model.userId);
    // Same 1/0 encoding for isPublic as in bindToInsertValues, so rows read back identically
    // whichever insert path wrote them.
    databaseStatement.bindLong(3 + i, model.isPublic ? 1L : 0L);
    databaseStatement.bindStringOrNull(4 + i, model.channelName);
    databaseStatement.bindStringOrNull(5 + i, model.createTime);
    databaseStatement.bindStringOrNull(6 + i, model.onlineNumber);
    databaseStatement.bindLong(7 + i, model.cnt);
    databaseStatement.bindStringOrNull(8 + i, model.limit);
    databaseStatement.bindStringOrNull(9 + i, model.password);
    databaseStatement.bindStringOrNull(10 + i, model.ownerId);
    databaseStatement.bindStringOrNull(11 + i, model.anchor);
    databaseStatement.bindStringOrNull(12 + i, model.anchorPhoto);
    databaseStatement.bindStringOrNull(13 + i, model.ownerPhoto);
    databaseStatement.bindStringOrNull(14 + i, model.ownerCallSign);
    databaseStatement.bindStringOrNull(15 + i, model.introduce);
    databaseStatement.bindStringOrNull(16 + i, model.lastUpdateTime);
    databaseStatement.bindStringOrNull(17 + i, model.colors);
    databaseStatement.bindStringOrNull(18 + i, model.logo);
    databaseStatement.bindStringOrNull(19 + i, model.groupId);
    databaseStatement.bindStringOrNull(20 + i, model.groupName);
    databaseStatement.bindStringOrNull(21 + i, model.groupNamePY);
    databaseStatement.bindLong(22 + i, model.topping);
    databaseStatement.bindLong(23 + i, model.peoples);
    databaseStatement.bindStringOrNull(24 + i, model.sname);
    databaseStatement.bindStringOrNull(25 + i, model.saddress);
    databaseStatement.bindStringOrNull(26 + i, model.prove);
    databaseStatement.bindStringOrNull(27 + i, model.sphone);
    databaseStatement.bindStringOrNull(28 + i, model.worktime);
    databaseStatement.bindStringOrNull(29 + i, model.liveId);
    databaseStatement.bindLong(30 + i, model.buys);
    databaseStatement.bindLong(31 + i, model.nobuys);
    databaseStatement.bindLong(32 + i, model.live_status);
    databaseStatement.bindStringOrNull(33 + i, model.groupIcon);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, ChannelEntity model) {
    databaseStatement.bindStringOrNull(1, model.channelId);
    databaseStatement.bindStringOrNull(2, model.userId);
    databaseStatement.bindLong(3, model.isPublic ? 1L : 0L);
    databaseStatement.bindStringOrNull(4, model.channelName);
    databaseStatement.bindStringOrNull(5, model.createTime);
    databaseStatement.bindStringOrNull(6, model.onlineNumber);
    databaseStatement.bindLong(7, model.cnt);
    databaseStatement.bindStringOrNull(8, model.limit);
    databaseStatement.bindStringOrNull(9, model.password);
    databaseStatement.bindStringOrNull(10, model.ownerId);
    databaseStatement.bindStringOrNull(11, model.anchor);
    databaseStatement.bindStringOrNull(12, model.anchorPhoto);
    databaseStatement.bindStringOrNull(13, model.ownerPhoto);
    databaseStatement.bindStringOrNull(14, model.ownerCallSign);
    databaseStatement.bindStringOrNull(15, model.introduce);
    databaseStatement.bindStringOrNull(16, model.lastUpdateTime);
    databaseStatement.bindStringOrNull(17, model.colors);
    databaseStatement.bindStringOrNull(18, model.logo);
    databaseStatement.bindStringOrNull(19, model.groupId);
    databaseStatement.bindStringOrNull(20, model.groupName);
    databaseStatement.bindStringOrNull(21, model.groupNamePY);
    databaseStatement.bindLong(22, model.topping);
    databaseStatement.bindLong(23, model.peoples);
    databaseStatement.bindStringOrNull(24, model.sname);
    databaseStatement.bindStringOrNull(25, model.saddress);
    databaseStatement.bindStringOrNull(26, model.prove);
    databaseStatement.bindStringOrNull(27, model.sphone);
    databaseStatement.bindStringOrNull(28, model.worktime);
    databaseStatement.bindStringOrNull(29, model.liveId);
    databaseStatement.bindLong(30, model.buys);
    databaseStatement.bindLong(31, model.nobuys);
    databaseStatement.bindLong(32, model.live_status);
    databaseStatement.bindStringOrNull(33, model.groupIcon);
    // The WHERE key comes from the same field as the SET value at position 1, so an update cannot
    // change a row's channelId: assigning a new channelId makes the update look for a row under
    // the new id instead.
    databaseStatement.bindStringOrNull(34, model.channelId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, ChannelEntity model) {
    databaseStatement.bindStringOrNull(1, model.channelId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ChannelEntity model) {
    model.channelId = cursor.getStringOrDefault("channelId");
    model.userId = cursor.getStringOrDefault("userId");
    // isPublic is read by index so a missing column (index -1) or a SQL NULL is turned into false
    // instead of failing.
    int index_isPublic = cursor.getColumnIndex("isPublic");
    if (index_isPublic != -1 && !cursor.isNull(index_isPublic)) {
      model.isPublic = cursor.getBoolean(index_isPublic);
    } else {
      model.isPublic = false;
    }
    model.channelName = cursor.getStringOrDefault("channelName");
    model.createTime = cursor.getStringOrDefault("createTime");
    model.onlineNumber = cursor.getStringOrDefault("onlineNumber");
    // Int columns use getIntOrDefault, which falls back to a default when the column is absent or
    // null.
    model.cnt = cursor.getIntOrDefault("cnt");
    model.limit = cursor.getStringOrDefault("limit");
    model.password = cursor.getStringOrDefault("password");
    model.ownerId = cursor.getStringOrDefault("ownerId");
    model.anchor = cursor.getStringOrDefault("anchor");
    model.anchorPhoto = cursor.getStringOrDefault("anchorPhoto");
    model.ownerPhoto = cursor.getStringOrDefault("ownerPhoto");
    model.ownerCallSign = cursor.getStringOrDefault("ownerCallSign");
    model.introduce = cursor.getStringOrDefault("introduce");
    model.lastUpdateTime = cursor.getStringOrDefault("lastUpdateTime");
    model.colors = cursor.getStringOrDefault("colors");
    model.logo = cursor.getStringOrDefault("logo");
    model.groupId = cursor.getStringOrDefault("groupId");
    model.groupName = cursor.getStringOrDefault("groupName");
    model.groupNamePY = cursor.getStringOrDefault("groupNamePY");
    model.topping = cursor.getIntOrDefault("topping");
    model.peoples = cursor.getIntOrDefault("peoples");
    model.sname = cursor.getStringOrDefault("sname");
    model.saddress = cursor.getStringOrDefault("saddress");
    model.prove = cursor.getStringOrDefault("prove");
    model.sphone = cursor.getStringOrDefault("sphone");
    model.worktime = cursor.getStringOrDefault("worktime");
    model.liveId = cursor.getStringOrDefault("liveId");
    model.buys = cursor.getIntOrDefault("buys");
    model.nobuys = cursor.getIntOrDefault("nobuys");
    model.live_status = cursor.getIntOrDefault("live_status");
    model.groupIcon = cursor.getStringOrDefault("groupIcon");
  }

  @Override
  public final boolean exists(ChannelEntity model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(ChannelEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChannelEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(channelId.eq(model.channelId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ChannelEntity`(`channelId`,`userId`,`isPublic`,`channelName`,`createTime`,`onlineNumber`,`cnt`,`limit`,`password`,`ownerId`,`anchor`,`anchorPhoto`,`ownerPhoto`,`ownerCallSign`,`introduce`,`lastUpdateTime`,`colors`,`logo`,`groupId`,`groupName`,`groupNamePY`,`topping`,`peoples`,`sname`,`saddress`,`prove`,`sphone`,`worktime`,`liveId`,`buys`,`nobuys`,`live_status`,`groupIcon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ChannelEntity`(`channelId` TEXT, `userId` TEXT, `isPublic` INTEGER, `channelName` TEXT, `createTime` TEXT, `onlineNumber` TEXT, `cnt` INTEGER, `limit` TEXT, `password` TEXT, `ownerId` TEXT, `anchor` TEXT, `anchorPhoto` TEXT, `ownerPhoto` TEXT, `ownerCallSign` TEXT, `introduce` TEXT, `lastUpdateTime` TEXT, `colors` TEXT, `logo` TEXT, `groupId` TEXT, `groupName` TEXT, `groupNamePY` TEXT, `topping` INTEGER, `peoples` INTEGER, `sname` TEXT, `saddress` TEXT, `prove` TEXT, `sphone` TEXT, `worktime` TEXT, `liveId` TEXT, `buys` INTEGER, `nobuys` INTEGER, `live_status` INTEGER, `groupIcon` TEXT, PRIMARY KEY(`channelId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ChannelEntity` WHERE `channelId`=?";
  }

  @Override
  public final String getTableName() {
    return "`ChannelEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChannelEntity` SET `channelId`=?,`userId`=?,`isPublic`=?,`channelName`=?,`createTime`=?,`onlineNumber`=?,`cnt`=?,`limit`=?,`password`=?,`ownerId`=?,`anchor`=?,`anchorPhoto`=?,`ownerPhoto`=?,`ownerCallSign`=?,`introduce`=?,`lastUpdateTime`=?,`colors`=?,`logo`=?,`groupId`=?,`groupName`=?,`groupNamePY`=?,`topping`=?,`peoples`=?,`sname`=?,`saddress`=?,`prove`=?,`sphone`=?,`worktime`=?,`liveId`=?,`buys`=?,`nobuys`=?,`live_status`=?,`groupIcon`=? WHERE `channelId`=?";
  }
}
