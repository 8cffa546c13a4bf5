/*
 * Writes GiftInventoryBean objects into the ObjectBox store. put gathers the five string fields
 * and the two int fields, sends them to the native cursor in two collect calls, and sets the
 * returned id on the entity. Property ids come from GiftInventoryBean_ once at class load, and the
 * nested Factory is the one GiftInventoryBean_ registers to create this cursor.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class GiftInventoryBeanCursor extends Cursor<GiftInventoryBean> {
    private static final GiftInventoryBean_.GiftInventoryBeanIdGetter ID_GETTER = GiftInventoryBean_.__ID_GETTER;

    private static final int __ID_name = GiftInventoryBean_.name.id;

    private static final int __ID_picUrl = GiftInventoryBean_.picUrl.id;

    private static final int __ID_fileUrl = GiftInventoryBean_.fileUrl.id;

    private static final int __ID_fileMD5 = GiftInventoryBean_.fileMD5.id;

    private static final int __ID_version = GiftInventoryBean_.version.id;

    private static final int __ID_description = GiftInventoryBean_.description.id;

    private static final int __ID_diamondPrice = GiftInventoryBean_.diamondPrice.id;

    public GiftInventoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GiftInventoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GiftInventoryBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GiftInventoryBean entity) {
        String name = entity.getName();
        // Null strings map to property id 0 and are skipped; a non-null name uses id 2 from
        // GiftInventoryBean_.name.
        int __id1 = name != null ? __ID_name : 0;

        String picUrl = entity.getPicUrl();
        int __id2 = picUrl != null ? __ID_picUrl : 0;

        String fileUrl = entity.getFileUrl();
        int __id3 = fileUrl != null ? __ID_fileUrl : 0;

        String fileMD5 = entity.getFileMD5();
        int __id4 = fileMD5 != null ? __ID_fileMD5 : 0;

        // Four strings fill the first call, which passes key 0 and flag 1 to begin the put.
        collect400000(this.cursor, 0, 1, __id1, name, __id2, picUrl, __id3, fileUrl, __id4, fileMD5);

        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;

        // Only description is left among the strings; version and diamondPrice are ints and cannot
        // be null, so they are always written, even when 0, under property ids 6 and 8.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2, __id5, description, 0, null, 0, null, 0, null, __ID_version, entity.getVersion(), __ID_diamondPrice, entity.getDiamondPrice(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The new id goes back onto the entity so the next put of this object targets the same
        // record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<GiftInventoryBean> {
        @Override
        public Cursor<GiftInventoryBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GiftInventoryBeanCursor(tx, cursor, boxStore);
        }
    }
}
