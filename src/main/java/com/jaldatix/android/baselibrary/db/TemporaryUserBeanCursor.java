/*
 * Writes TemporaryUserBean objects into an ObjectBox store. The store gets this cursor through the
 * nested Factory, which TemporaryUserBean_ exposes. put reads the id and the two nullable Long
 * fields, sends them in one native collect call, and writes the id the store returns back onto the
 * object.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for temporary user beans
 */
public final class TemporaryUserBeanCursor extends Cursor<TemporaryUserBean> {
    @Internal
    static final class Factory implements CursorFactory<TemporaryUserBean> {
        @Override
        public Cursor<TemporaryUserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TemporaryUserBeanCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads keys through the meta model's getter, so the cursor and TemporaryUserBean_ agree on
     * which field is the key.
     */
    private static final TemporaryUserBean_.TemporaryUserBeanIdGetter ID_GETTER = TemporaryUserBean_.__ID_GETTER;

    private static final int __ID_userId = TemporaryUserBean_.userId.id;
    private static final int __ID_sendTimer = TemporaryUserBean_.sendTimer.id;


    public TemporaryUserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TemporaryUserBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TemporaryUserBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TemporaryUserBean entity) {

        Long userId = entity.getUserId();
        // A property id of 0 marks the pair as unused, so a null field is skipped; its value is
        // passed as 0 only to fill the slot.
        int __id1 = userId != null ? __ID_userId : 0;
        Long sendTimer = entity.getSendTimer();
        int __id2 = sendTimer != null ? __ID_sendTimer : 0;

        // Flag 3 makes this single call both the first and the final write for the object;
        // UserBeanCursor spreads the same work over flags 1, 0 and 2. The trailing zeros are two
        // empty pairs. A key of 0 lets the store assign one.
        long __assignedId = collect004000(cursor, entity.getId(), 3,
                __id1, __id1 != 0 ? userId : 0,
                __id2, __id2 != 0 ? sendTimer : 0,
                0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates its row instead of
        // adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
