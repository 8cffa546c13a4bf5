/*
 * Writes CityEntity objects into an ObjectBox store, keyed by mid rather than by the id field,
 * which is stored as an ordinary long. put spreads the fields over three collect calls: four
 * strings first, then the last string with the integer fields and longitude, then latitude with
 * the key. It then writes the returned key back to mid. The nested Factory lets CityEntity_ build
 * this cursor inside a transaction.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class CityEntityCursor extends Cursor<CityEntity> {
    private final static CityEntity_.CityEntityIdGetter ID_GETTER = CityEntity_.__ID_GETTER;

    private final static int __ID_id = CityEntity_.id.id;
    private final static int __ID_level = CityEntity_.level.id;
    private final static int __ID_regionCode = CityEntity_.regionCode.id;
    private final static int __ID_regionName = CityEntity_.regionName.id;
    private final static int __ID_parentId = CityEntity_.parentId.id;
    private final static int __ID_longitude = CityEntity_.longitude.id;
    private final static int __ID_latitude = CityEntity_.latitude.id;
    private final static int __ID_pinYin = CityEntity_.pinYin.id;
    private final static int __ID_pinYinFirst = CityEntity_.pinYinFirst.id;
    private final static int __ID_regionFullName = CityEntity_.regionFullName.id;

    public CityEntityCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, CityEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CityEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CityEntity entity) {
        String regionCode = entity.getRegionCode();
        // A property id of 0 skips the slot, so null strings are left out of the stored object.
        int __id4 = regionCode != null ? __ID_regionCode : 0;
        String regionName = entity.getRegionName();
        int __id5 = regionName != null ? __ID_regionName : 0;
        String pinYin = entity.getPinYin();
        int __id9 = pinYin != null ? __ID_pinYin : 0;
        String pinYinFirst = entity.getPinYinFirst();
        int __id10 = pinYinFirst != null ? __ID_pinYinFirst : 0;
        // PUT_FLAG_FIRST opens the multi-call put, which stays open until a call carries
        // PUT_FLAG_COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id4, regionCode, __id5, regionName, __id9, pinYin, __id10, pinYinFirst);
        String regionFullName = entity.getRegionFullName();
        int __id11 = regionFullName != null ? __ID_regionFullName : 0;
        // Flags of 0 continue the put without finishing it. level and parentId are ints carried in
        // long slots, and longitude takes the only double slot, which is why latitude needs a
        // third call.
        collect313311(cursor, 0, 0, __id11, regionFullName, 0, null, 0, null, 0, null, __ID_id, entity.getId(), __ID_level, entity.getLevel(), __ID_parentId, entity.getParentId(), 0, 0, 0, 0, 0, 0, 0, 0, __ID_longitude, entity.getLongitude());
        // Closes the put with the current mid, where 0 asks the store for a new key. setMid
        // records the returned key; the id field is not touched.
        long __assignedId = collect313311(cursor, entity.getMid(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_latitude, entity.getLatitude());
        entity.setMid(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<CityEntity> {
        @Override
        public Cursor<CityEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CityEntityCursor(tx, cursor, boxStore);
        }
    }
}
