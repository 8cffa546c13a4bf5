/*
 * Writes BubbleBean objects into an ObjectBox store. put copies each non-null string field into
 * the native cursor across two collect calls, then writes the id the store returns back onto the
 * object. Property ids and the id getter come from BubbleBean_, and the nested Factory is how
 * BubbleBean_ hands the store a way to build this cursor for a transaction.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BubbleBeanCursor extends Cursor<BubbleBean> {
    private final static BubbleBean_.BubbleBeanIdGetter ID_GETTER = BubbleBean_.__ID_GETTER;

    private final static int __ID_name = BubbleBean_.name.id;
    private final static int __ID_picUrl = BubbleBean_.picUrl.id;
    private final static int __ID_demoPicUrl = BubbleBean_.demoPicUrl.id;
    private final static int __ID_fileUrl = BubbleBean_.fileUrl.id;
    private final static int __ID_fileMD5 = BubbleBean_.fileMD5.id;
    private final static int __ID_version = BubbleBean_.version.id;
    private final static int __ID_description = BubbleBean_.description.id;

    public BubbleBeanCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, BubbleBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BubbleBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(BubbleBean entity) {
        String name = entity.getName();
        // A property id of 0 tells the collect call to skip that slot, so a null name is left out
        // of the stored object rather than written as a value.
        int __id1 = name != null ? __ID_name : 0;
        String picUrl = entity.getPicUrl();
        int __id2 = picUrl != null ? __ID_picUrl : 0;
        String demoPicUrl = entity.getDemoPicUrl();
        int __id3 = demoPicUrl != null ? __ID_demoPicUrl : 0;
        String fileUrl = entity.getFileUrl();
        int __id4 = fileUrl != null ? __ID_fileUrl : 0;
        // PUT_FLAG_FIRST opens a multi-call put. collect400000 takes only four strings, so the
        // other three go in the next call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, name, __id2, picUrl, __id3, demoPicUrl, __id4, fileUrl);
        String fileMD5 = entity.getFileMD5();
        int __id6 = fileMD5 != null ? __ID_fileMD5 : 0;
        String version = entity.getVersion();
        int __id7 = version != null ? __ID_version : 0;
        String description = entity.getDescription();
        int __id8 = description != null ? __ID_description : 0;
        // PUT_FLAG_COMPLETE ends the put. The entity's current id is passed, and an id of 0 makes
        // the store assign a new one; the unused slots are zeroed.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id6, fileMD5, __id7, version, __id8, description, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back lets a later put of the same object update it instead of
        // inserting it again.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<BubbleBean> {
        @Override
        public Cursor<BubbleBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BubbleBeanCursor(tx, cursor, boxStore);
        }
    }
}
