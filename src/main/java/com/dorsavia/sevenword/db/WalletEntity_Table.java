/*
 * Maps WalletEntity objects to and from the `WalletEntity` SQLite table: the static Property
 * fields give typed column handles, the bind methods copy fields into ContentValues or statement
 * slots, and loadFromCursor copies a row back by column name. All eleven columns are TEXT and id
 * is the primary key, so exists, update and delete locate a row by id. The column order in the SQL
 * strings below is the order the bind methods number their slots in, so adding or moving a column
 * means changing every one of them together.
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
public final class WalletEntity_Table extends ModelAdapter<WalletEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<String>(WalletEntity.class, "id");

  public static final Property<String> live_id = new Property<String>(WalletEntity.class, "live_id");

  public static final Property<String> title = new Property<String>(WalletEntity.class, "title");

  public static final Property<String> amount = new Property<String>(WalletEntity.class, "amount");

  public static final Property<String> guest_name = new Property<String>(WalletEntity.class, "guest_name");

  public static final Property<String> live_guest = new Property<String>(WalletEntity.class, "live_guest");

  public static final Property<String> begin_time = new Property<String>(WalletEntity.class, "begin_time");

  public static final Property<String> end_time = new Property<String>(WalletEntity.class, "end_time");

  public static final Property<String> price = new Property<String>(WalletEntity.class, "price");

  public static final Property<String> discount = new Property<String>(WalletEntity.class, "discount");

  public static final Property<String> isuse = new Property<String>(WalletEntity.class, "isuse");

  /**
   * All eleven columns in CREATE and INSERT order; getAllColumnProperties returns this shared
   * array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,live_id,title,amount,guest_name,live_guest,begin_time,end_time,price,discount,isuse};

  /**
   * The DatabaseDefinition goes to ModelAdapter, which binds this adapter to that database.
   */
  public WalletEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WalletEntity> getModelClass() {
    return WalletEntity.class;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String columnName) {
    // A bare name gets backticks added, so "id" and "`id`" both match; the switch is
    // case-sensitive, so "ID" reaches the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`live_id`":
        return live_id;
      case "`title`":
        return title;
      case "`amount`":
        return amount;
      case "`guest_name`":
        return guest_name;
      case "`live_guest`":
        return live_guest;
      case "`begin_time`":
        return begin_time;
      case "`end_time`":
        return end_time;
      case "`price`":
        return price;
      case "`discount`":
        return discount;
      case "`isuse`":
        return isuse;
      default:
        // Reached by any name not among the eleven columns, e.g. "userId" from the user table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`WalletEntity`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WalletEntity model) {
    // Keys use the backticked column names; a null field is stored as SQL NULL because every
    // column here is a String.
    values.put("`id`", model.id != null ? model.id : null);
    values.put("`live_id`", model.live_id != null ? model.live_id : null);
    values.put("`title`", model.title != null ? model.title : null);
    values.put("`amount`", model.amount != null ? model.amount : null);
    values.put("`guest_name`", model.guest_name != null ? model.guest_name : null);
    values.put("`live_guest`", model.live_guest != null ? model.live_guest : null);
    values.put("`begin_time`", model.begin_time != null ? model.begin_time : null);
    values.put("`end_time`", model.end_time != null ? model.end_time : null);
    values.put("`price`", model.price != null ? model.price : null);
    values.put("`discount`", model.discount != null ? model.discount : null);
    values.put("`isuse`", model.isuse != null ? model.isuse : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WalletEntity model, int start) {
    // Slots follow the INSERT column list of getCompiledStatementQuery, offset by start; with
    // start 0, id is slot 1 and isuse slot 11.
    statement.bindStringOrNull(1 + start, model.id != null ? model.id : null);
    statement.bindStringOrNull(2 + start, model.live_id != null ? model.live_id : null);
    statement.bindStringOrNull(3 + start, model.title != null ? model.title : null);
    statement.bindStringOrNull(4 + start, model.amount != null ? model.amount : null);
    statement.bindStringOrNull(5 + start, model.guest_name != null ? model.guest_name : null);
    statement.bindStringOrNull(6 + start, model.live_guest != null ? model.live_guest : null);
    statement.bindStringOrNull(7 + start, model.begin_time != null ? model.begin_time : null);
    statement.bindStringOrNull(8 + start, model.end_time != null ? model.end_time : null);
    statement.bindStringOrNull(9 + start, model.price != null ? model.price : null);
    statement.bindStringOrNull(10 + start, model.discount != null ? model.discount : null);
    statement.bindStringOrNull(11 + start, model.isuse != null ? model.isuse : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WalletEntity model) {
    // Slots 1 to 11 fill the SET list of getUpdateStatementQuery, rewriting id with its own value.
    statement.bindStringOrNull(1, model.id != null ? model.id : null);
    statement.bindStringOrNull(2, model.live_id != null ? model.live_id : null);
    statement.bindStringOrNull(3, model.title != null ? model.title : null);
    statement.bindStringOrNull(4, model.amount != null ? model.amount : null);
    statement.bindStringOrNull(5, model.guest_name != null ? model.guest_name : null);
    statement.bindStringOrNull(6, model.live_guest != null ? model.live_guest : null);
    statement.bindStringOrNull(7, model.begin_time != null ? model.begin_time : null);
    statement.bindStringOrNull(8, model.end_time != null ? model.end_time : null);
    statement.bindStringOrNull(9, model.price != null ? model.price : null);
    statement.bindStringOrNull(10, model.discount != null ? model.discount : null);
    statement.bindStringOrNull(11, model.isuse != null ? model.isuse : null);
    // Slot 12 is the WHERE key, bound from the model's current id, so only the row with that id is
    // updated.
    statement.bindStringOrNull(12, model.id != null ? model.id : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WalletEntity model) {
    // Binds the lone WHERE `id`=? placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.id != null ? model.id : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WalletEntity model) {
    // Columns are looked up by name, so cursor order does not matter; a missing or NULL column
    // yields the library default instead of an error.
    model.id = cursor.getStringOrDefault("id");
    model.live_id = cursor.getStringOrDefault("live_id");
    model.title = cursor.getStringOrDefault("title");
    model.amount = cursor.getStringOrDefault("amount");
    model.guest_name = cursor.getStringOrDefault("guest_name");
    model.live_guest = cursor.getStringOrDefault("live_guest");
    model.begin_time = cursor.getStringOrDefault("begin_time");
    model.end_time = cursor.getStringOrDefault("end_time");
    model.price = cursor.getStringOrDefault("price");
    model.discount = cursor.getStringOrDefault("discount");
    model.isuse = cursor.getStringOrDefault("isuse");
  }

  @Override
  public final boolean exists(WalletEntity model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id and reports whether there are any.
    return SQLite.selectCountOf()
    .from(WalletEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WalletEntity model) {
    // id alone is the key, so this clause is one equality on it.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run when the table already exists; every column is TEXT, with id as
    // primary key.
    return "CREATE TABLE IF NOT EXISTS `WalletEntity`(`id` TEXT, `live_id` TEXT, `title` TEXT, `amount` TEXT, `guest_name` TEXT, `live_guest` TEXT, `begin_time` TEXT, `end_time` TEXT, `price` TEXT, `discount` TEXT, `isuse` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven placeholders in the order bindToInsertStatement binds its slots.
    return "INSERT INTO `WalletEntity`(`id`,`live_id`,`title`,`amount`,`guest_name`,`live_guest`,`begin_time`,`end_time`,`price`,`discount`,`isuse`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: eleven SET columns then the WHERE id, matching bindToUpdateStatement.
    return "UPDATE `WalletEntity` SET `id`=?,`live_id`=?,`title`=?,`amount`=?,`guest_name`=?,`live_guest`=?,`begin_time`=?,`end_time`=?,`price`=?,`discount`=?,`isuse`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WalletEntity` WHERE `id`=?";
  }

  @Override
  public final WalletEntity newInstance() {
    // Returns an empty model with all fields null, for loadFromCursor to fill.
    return new WalletEntity();
  }
}
