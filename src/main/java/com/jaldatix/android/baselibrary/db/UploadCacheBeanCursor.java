/*
 * Writes UploadCacheBean objects into an ObjectBox store. The nested Factory builds the cursor,
 * and put sends the id and the three nullable String fields in one native call, then stores the id
 * the database returns on the object. Property ids come from UploadCacheBean_ and are read once,
 * when the class loads.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for the upload cache entries
 */
public final class UploadCacheBeanCursor extends Cursor<UploadCacheBean> {
    @Internal
    static final class Factory implements CursorFactory<UploadCacheBean> {
        @Override
        public Cursor<UploadCacheBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UploadCacheBeanCursor(tx, cursor, boxStore);
        }
    }

    private static final UploadCacheBean_.UploadCacheBeanIdGetter ID_GETTER = UploadCacheBean_.__ID_GETTER;

    private static final int __ID_userId = UploadCacheBean_.userId.id;
    private static final int __ID_dbFileName = UploadCacheBean_.dbFileName.id;
    private static final int __ID_url = UploadCacheBean_.url.id;


    public UploadCacheBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UploadCacheBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UploadCacheBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UploadCacheBean entity) {
        String userId = entity.getUserId();
        // A null string gets property id 0, which makes the store skip that pair instead of
        // writing text.
        int __id1 = userId != null ? __ID_userId : 0;
        String dbFileName = entity.getDbFileName();
        int __id2 = dbFileName != null ? __ID_dbFileName : 0;
        String url = entity.getUrl();
        int __id3 = url != null ? __ID_url : 0;

        // The three string pairs fill this call's string slots; every remaining pair is empty,
        // with id 0. Flag 3 marks this call as both the first and the last write of the object.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id1, userId, __id2, dbFileName, __id3, url,
                0, null, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Setting the returned id makes the next put of this object update its row.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
