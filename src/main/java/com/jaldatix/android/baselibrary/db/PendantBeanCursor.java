/*
 * Writes PendantBean objects into the store. Factory creates the cursor for a transaction, getId
 * reads the object's id through PendantBean_'s id getter, and put hands the seven string
 * properties to the native layer in two batched calls. The property id constants match the
 * PendantBean block in MyObjectBox's model.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class PendantBean.
 */
public final class PendantBeanCursor extends Cursor<PendantBean> {
  // Properties.
  private final static int __ID_name = 2;
  private final static int __ID_picUrl = 3;
  private final static int __ID_demoPicUrl = 4;
  private final static int __ID_fileUrl = 5;
  private final static int __ID_fileMD5 = 6;
  private final static int __ID_version = 7;
  private final static int __ID_description = 8;

  private final static PendantBean_.PendantBeanIdGetter ID_GETTER = PendantBean_.__ID_GETTER;

  /**
   * Internal usage only.
   */
  @Internal
  static final class Factory implements CursorFactory<PendantBean> {
    @Override
    public Cursor<PendantBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new PendantBeanCursor(tx, cursor, boxStore);
    }
  }

  @Override
  public final long getId(PendantBean entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Internal usage only.
   */
  public PendantBeanCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
    super(tx, rawCursor, PendantBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long put(PendantBean entity) {
    String name = entity.getName();
    // A null string gets property id 0, which leaves its slot unused, so a null name, for example,
    // is not written.
    int __id2 = name != null ? __ID_name : 0;
    String picUrl = entity.getPicUrl();
    int __id3 = picUrl != null ? __ID_picUrl : 0;
    String demoPicUrl = entity.getDemoPicUrl();
    int __id4 = demoPicUrl != null ? __ID_demoPicUrl : 0;
    String fileUrl = entity.getFileUrl();
    int __id5 = fileUrl != null ? __ID_fileUrl : 0;

    // The first call carries the first four strings, opens the put with PUT_FLAG_FIRST and passes
    // 0 in place of the id.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, name, __id3, picUrl, __id4, demoPicUrl, __id5, fileUrl);

    String fileMD5 = entity.getFileMD5();
    int __id6 = fileMD5 != null ? __ID_fileMD5 : 0;
    String version = entity.getVersion();
    int __id7 = version != null ? __ID_version : 0;
    String description = entity.getDescription();
    int __id8 = description != null ? __ID_description : 0;

    // The closing call passes the object's current id and PUT_FLAG_COMPLETE. Its remaining slots
    // (one object, three long, three int, one float, one double) all get id 0 and stay empty.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
            __id6, fileMD5, __id7, version, __id8, description,
            0, null, 0, 0L, 0, 0L, 0, 0L,
            0, 0, 0, 0, 0, 0,
            0, 0.0F, 0, 0.0);
    // The id the store returns is written back, so the caller's object carries the id under which
    // it was stored.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
