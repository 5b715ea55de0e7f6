/*
 * Maps InformationEntity objects to rows of the InformationEntity SQLite table through DBFlow's
 * ModelAdapter. Static Property constants name the fifteen columns for typed queries, the bind
 * methods copy model fields into positional statement parameters or ContentValues, and
 * loadFromCursor copies a row back into a model. Every bind method and SQL string shares one
 * column order, id through live_id, so adding or reordering a column means changing the Property
 * list, every bind method, loadFromCursor and all four SQL strings together. Rows are identified
 * by id alone, which the update, delete and exists paths all match on.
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

public final class InformationEntity_Table extends ModelAdapter<InformationEntity> {
  /**
   * Primary key column; getPrimaryConditionClause builds its row match from this property.
   */
  public static final Property<String> id = new Property<String>(InformationEntity.class, "id");

  public static final Property<String> title = new Property<String>(InformationEntity.class, "title");

  public static final Property<String> time = new Property<String>(InformationEntity.class, "time");

  /**
   * from is an SQL keyword, which is one reason every column name in this class's SQL strings and
   * ContentValues keys is backquoted.
   */
  public static final Property<String> from = new Property<String>(InformationEntity.class, "from");

  public static final Property<String> author = new Property<String>(InformationEntity.class, "author");

  public static final Property<String> portrait = new Property<String>(InformationEntity.class, "portrait");

  public static final Property<String> imageUrl = new Property<String>(InformationEntity.class, "imageUrl");

  public static final Property<String> content = new Property<String>(InformationEntity.class, "content");

  public static final Property<String> url = new Property<String>(InformationEntity.class, "url");

  public static final Property<String> description = new Property<String>(InformationEntity.class, "description");

  public static final Property<String> type = new Property<String>(InformationEntity.class, "type");

  /**
   * read is the only column that is not text; it is kept as INTEGER 0 or 1.
   */
  public static final Property<Boolean> read = new Property<Boolean>(InformationEntity.class, "read");

  public static final Property<String> top = new Property<String>(InformationEntity.class, "top");

  public static final Property<String> category = new Property<String>(InformationEntity.class, "category");

  public static final Property<String> live_id = new Property<String>(InformationEntity.class, "live_id");

  /**
   * Lists the columns in the same order as the insert and update SQL strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,title,time,from,author,portrait,imageUrl,content,url,description,type,read,top,category,live_id};

  public InformationEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<InformationEntity> getModelClass() {
    return InformationEntity.class;
  }

  @Override
  public final InformationEntity newInstance() {
    return new InformationEntity();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backquotes, so callers may pass either title or `title`
    // and reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`title`": {
        return title;
      }
      case "`time`": {
        return time;
      }
      case "`from`": {
        return from;
      }
      case "`author`": {
        return author;
      }
      case "`portrait`": {
        return portrait;
      }
      case "`imageUrl`": {
        return imageUrl;
      }
      case "`content`": {
        return content;
      }
      case "`url`": {
        return url;
      }
      case "`description`": {
        return description;
      }
      case "`type`": {
        return type;
      }
      case "`read`": {
        return read;
      }
      case "`top`": {
        return top;
      }
      case "`category`": {
        return category;
      }
      case "`live_id`": {
        return live_id;
      }
      default: {
        // The switch compares exact strings, so a column of another table, or a name in different
        // case such as Title, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");}
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, InformationEntity model) {
    // Keys use the same backquoted form as the columns in getCreationQuery.
    contentValues.put("`id`", model.id);
    contentValues.put("`title`", model.title);
    contentValues.put("`time`", model.time);
    contentValues.put("`from`", model.from);
    contentValues.put("`author`", model.author);
    contentValues.put("`portrait`", model.portrait);
    contentValues.put("`imageUrl`", model.imageUrl);
    contentValues.put("`content`", model.content);
    contentValues.put("`url`", model.url);
    contentValues.put("`description`", model.description);
    contentValues.put("`type`", model.type);
    // The boolean becomes 1 or 0 to fit the INTEGER column; loadFromCursor turns it back.
    contentValues.put("`read`", model.read ? 1 : 0);
    contentValues.put("`top`", model.top);
    contentValues.put("`category`", model.category);
    contentValues.put("`live_id`", model.live_id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, InformationEntity model,
      int start) {
    // start shifts every index so these values can follow other parameters in a larger statement;
    // with start 0, id is parameter 1 and live_id is 15, matching the fifteen placeholders of
    // getCompiledStatementQuery, and bindStringOrNull binds a null field as SQL NULL.
    statement.bindStringOrNull(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.title);
    statement.bindStringOrNull(3 + start, model.time);
    statement.bindStringOrNull(4 + start, model.from);
    statement.bindStringOrNull(5 + start, model.author);
    statement.bindStringOrNull(6 + start, model.portrait);
    statement.bindStringOrNull(7 + start, model.imageUrl);
    statement.bindStringOrNull(8 + start, model.content);
    statement.bindStringOrNull(9 + start, model.url);
    statement.bindStringOrNull(10 + start, model.description);
    statement.bindStringOrNull(11 + start, model.type);
    statement.bindLong(12 + start, model.read ? 1L : 0L);
    statement.bindStringOrNull(13 + start, model.top);
    statement.bindStringOrNull(14 + start, model.category);
    statement.bindStringOrNull(15 + start, model.live_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, InformationEntity model) {
    // Parameters 1 to 15 fill the SET list of getUpdateStatementQuery in its column order.
    statement.bindStringOrNull(1, model.id);
    statement.bindStringOrNull(2, model.title);
    statement.bindStringOrNull(3, model.time);
    statement.bindStringOrNull(4, model.from);
    statement.bindStringOrNull(5, model.author);
    statement.bindStringOrNull(6, model.portrait);
    statement.bindStringOrNull(7, model.imageUrl);
    statement.bindStringOrNull(8, model.content);
    statement.bindStringOrNull(9, model.url);
    statement.bindStringOrNull(10, model.description);
    statement.bindStringOrNull(11, model.type);
    statement.bindLong(12, model.read ? 1L : 0L);
    statement.bindStringOrNull(13, model.top);
    statement.bindStringOrNull(14, model.category);
    statement.bindStringOrNull(15, model.live_id);
    // Parameter 16 fills WHERE id=?, so the row is found by the model's id, and the SET list
    // writes that same id back.
    statement.bindStringOrNull(16, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, InformationEntity model) {
    // The only parameter is the id in getDeleteStatementQuery's WHERE clause.
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InformationEntity model) {
    // Each column is looked up by name, so the cursor's column order does not matter; a missing or
    // NULL column gives the default instead of failing.
    model.id = cursor.getStringOrDefault("id");
    model.title = cursor.getStringOrDefault("title");
    model.time = cursor.getStringOrDefault("time");
    model.from = cursor.getStringOrDefault("from");
    model.author = cursor.getStringOrDefault("author");
    model.portrait = cursor.getStringOrDefault("portrait");
    model.imageUrl = cursor.getStringOrDefault("imageUrl");
    model.content = cursor.getStringOrDefault("content");
    model.url = cursor.getStringOrDefault("url");
    model.description = cursor.getStringOrDefault("description");
    model.type = cursor.getStringOrDefault("type");
    // read is loaded by hand: getColumnIndex returns -1 when the cursor lacks the column, and both
    // that case and a NULL value leave read false.
    int index_read = cursor.getColumnIndex("read");
    if(index_read != -1 && !cursor.isNull(index_read)) {
      model.read = cursor.getBoolean(index_read);
    } else {
      model.read = false;
    }
    model.top = cursor.getStringOrDefault("top");
    model.category = cursor.getStringOrDefault("category");
    model.live_id = cursor.getStringOrDefault("live_id");
  }

  @Override
  public final boolean exists(InformationEntity model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals model.id; the result is true when at least one row matches.
    return SQLite.selectCountOf()
    .from(InformationEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InformationEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders, filled in the column order that bindToInsertStatement uses.
    return "INSERT INTO `InformationEntity`(`id`,`title`,`time`,`from`,`author`,`portrait`,`imageUrl`,`content`,`url`,`description`,`type`,`read`,`top`,`category`,`live_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is a TEXT primary key with no autoincrement, so its value comes from the model; IF NOT
    // EXISTS lets this run against a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `InformationEntity`(`id` TEXT, `title` TEXT, `time` TEXT, `from` TEXT, `author` TEXT, `portrait` TEXT, `imageUrl` TEXT, `content` TEXT, `url` TEXT, `description` TEXT, `type` TEXT, `read` INTEGER, `top` TEXT, `category` TEXT, `live_id` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // A row is deleted by matching its id only, bound by bindToDeleteStatement.
    return "DELETE FROM `InformationEntity` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already backquoted so it can be placed straight into SQL text.
    return "`InformationEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sixteen placeholders: fifteen for SET and the last for WHERE id, all bound by
    // bindToUpdateStatement.
    return "UPDATE `InformationEntity` SET `id`=?,`title`=?,`time`=?,`from`=?,`author`=?,`portrait`=?,`imageUrl`=?,`content`=?,`url`=?,`description`=?,`type`=?,`read`=?,`top`=?,`category`=?,`live_id`=? WHERE `id`=?";
  }
}
