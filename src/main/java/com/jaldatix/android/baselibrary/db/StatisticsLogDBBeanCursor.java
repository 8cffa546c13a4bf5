/*
 * Writes StatisticsLogDBBean objects. Factory builds the cursor and getId goes through
 * StatisticsLogDBBean_'s id getter. put sends all four non-id properties in one native call, since
 * one string and three numbers fit a single collect313311.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class StatisticsLogDBBean.
 */
public final class StatisticsLogDBBeanCursor extends Cursor<StatisticsLogDBBean> {
  // Properties.
  private final static int __ID_updateTime = 2;
  private final static int __ID_logType = 3;
  private final static int __ID_failedCount = 4;
  private final static int __ID_data = 5;

  private final static StatisticsLogDBBean_.StatisticsLogDBBeanIdGetter ID_GETTER = StatisticsLogDBBean_.__ID_GETTER;

  /**
   * Internal usage only.
   */
  @Internal
  static final class Factory implements CursorFactory<StatisticsLogDBBean> {
    @Override
    public Cursor<StatisticsLogDBBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new StatisticsLogDBBeanCursor(tx, cursor, boxStore);
    }
  }

  @Override
  public final long getId(StatisticsLogDBBean entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Internal usage only.
   */
  public StatisticsLogDBBeanCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
    super(tx, rawCursor, StatisticsLogDBBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long put(StatisticsLogDBBean entity) {
    String data = entity.getData();
    // Only data can be null. The numeric properties are passed directly and always written under
    // their ids.
    int __id5 = data != null ? __ID_data : 0;

    // One call suffices, so it carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. logType and
    // failedCount go through long slots.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            __id5, data, 0, null, 0, null, 0, null,
            __ID_updateTime, entity.getUpdateTime(), __ID_logType, entity.getLogType(), __ID_failedCount, entity.getFailedCount(),
            0, 0, 0, 0, 0, 0,
            0, 0.0F, 0, 0.0);
    // The returned id replaces the object's id, as in PendantBeanCursor.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
