/*
 * Writes DBCacheBean objects into an ObjectBox store as a key string and a value string, skipping
 * either when null. It writes the id the store returns back onto the object, and the nested
 * Factory lets DBCacheBean_ build this cursor per transaction.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBCacheBeanCursor extends Cursor<DBCacheBean> {
    private final static DBCacheBean_.DBCacheBeanIdGetter ID_GETTER = DBCacheBean_.__ID_GETTER;

    private final static int __ID_key = DBCacheBean_.key.id;
    private final static int __ID_value = DBCacheBean_.value.id;

    public DBCacheBeanCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, DBCacheBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCacheBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBCacheBean entity) {
        String key = entity.getKey();
        // A property id of 0 drops a null key from the stored object.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;
        // Both strings fit one collect313311 call, so PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are
        // combined. An id of 0 makes the store assign a new one.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, key, __id2, value, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBCacheBean> {
        @Override
        public Cursor<DBCacheBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCacheBeanCursor(tx, cursor, boxStore);
        }
    }
}
