/*
 * Read-only adapter that fills AudioResultSet objects from the rows of a query; it defines no
 * insert, update or delete SQL. The Property fields give typed column names for building that
 * query, and loadFromCursor copies each named column into the matching field.
 */
package com.dorsavia.sevenword.db.QueryModel;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AudioResultSet_QueryTable extends QueryModelAdapter<AudioResultSet> {
  /**
   * Each Property names a result column, and the query must alias its columns to these names for
   * loadFromCursor to find them.
   */
  public static final Property<String> fileName = new Property<String>(AudioResultSet.class, "fileName");

  public static final Property<Integer> localUser = new Property<Integer>(AudioResultSet.class, "localUser");

  public static final Property<Integer> channel = new Property<Integer>(AudioResultSet.class, "channel");

  public static final Property<Integer> speaker = new Property<Integer>(AudioResultSet.class, "speaker");

  public static final Property<Integer> listener = new Property<Integer>(AudioResultSet.class, "listener");

  public static final Property<Long> groupTag = new Property<Long>(AudioResultSet.class, "groupTag");

  public static final Property<Long> talkTime = new Property<Long>(AudioResultSet.class, "talkTime");

  public static final Property<Integer> duration = new Property<Integer>(AudioResultSet.class, "duration");

  public static final Property<Integer> fileSize = new Property<Integer>(AudioResultSet.class, "fileSize");

  public static final Property<String> avatar = new Property<String>(AudioResultSet.class, "avatar");

  public static final Property<String> isopen = new Property<String>(AudioResultSet.class, "isopen");

  public static final Property<String> nickName = new Property<String>(AudioResultSet.class, "nickName");

  public static final Property<String> callNumber = new Property<String>(AudioResultSet.class, "callNumber");

  public static final Property<Integer> status = new Property<Integer>(AudioResultSet.class, "status");

  public AudioResultSet_QueryTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AudioResultSet> getModelClass() {
    return AudioResultSet.class;
  }

  @Override
  public final AudioResultSet newInstance() {
    return new AudioResultSet();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AudioResultSet model) {
    // Columns are looked up by name, so a column missing from the result leaves its field at the
    // cursor's default instead of failing.
    model.fileName = cursor.getStringOrDefault("fileName");
    model.localUser = cursor.getIntOrDefault("localUser");
    model.channel = cursor.getIntOrDefault("channel");
    model.speaker = cursor.getIntOrDefault("speaker");
    // Unlike AudioEntity_Table, listener and groupTag have no explicit 0 default here and use the
    // cursor's default for their type.
    model.listener = cursor.getIntOrDefault("listener");
    model.groupTag = cursor.getLongOrDefault("groupTag");
    model.talkTime = cursor.getLongOrDefault("talkTime");
    model.duration = cursor.getIntOrDefault("duration");
    model.fileSize = cursor.getIntOrDefault("fileSize");
    // These five columns come from the joined data, not from AudioEntity.
    model.avatar = cursor.getStringOrDefault("avatar");
    model.isopen = cursor.getStringOrDefault("isopen");
    model.nickName = cursor.getStringOrDefault("nickName");
    model.callNumber = cursor.getStringOrDefault("callNumber");
    // currentTime is not read, so each loaded row keeps its initial -1 and getCurrentTime returns
    // 0.
    model.status = cursor.getIntOrDefault("status");
  }
}
