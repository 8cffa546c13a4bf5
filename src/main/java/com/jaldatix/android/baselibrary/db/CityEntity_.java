/*
 * Describes the CityEntity entity to ObjectBox: its name, model entity id and Java class, eleven
 * properties with ordinals, property ids and types, the key property, the key getter and the
 * cursor factory. Its key is mid, while id is a plain long column, so the stored key and the id
 * field hold different values. The EntityInfo getters return the static constants here, and
 * CityEntityCursor reads its property ids from the same fields.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CityEntity_ implements EntityInfo<CityEntity> {
    public static final String __DB_NAME = "CityEntity";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "CityEntity";

    public static final Class<CityEntity> __ENTITY_CLASS = CityEntity.class;

    public static final CursorFactory<CityEntity> __CURSOR_FACTORY = new CityEntityCursor.Factory();

    @Internal
    static final CityEntityIdGetter __ID_GETTER = new CityEntityIdGetter();

    /**
     * Created before the Property fields because each passes __INSTANCE as its owner. Static
     * fields initialize top to bottom, so a later position would hand them null.
     */
    public final static CityEntity_ __INSTANCE = new CityEntity_();

    /**
     * The true argument makes mid the key property; with ordinal 0 and property id 1 it comes
     * before every other column.
     */
    public final static io.objectbox.Property<CityEntity> mid = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "mid", true, "mid");

    /**
     * Not the key: an ordinary long column, filled from getId during put and never assigned by the
     * store.
     */
    public final static io.objectbox.Property<CityEntity> id = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "id");

    /**
     * level and parentId are ints, yet CityEntityCursor passes them through long slots of its
     * collect call.
     */
    public final static io.objectbox.Property<CityEntity> level = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "level");

    public final static io.objectbox.Property<CityEntity> regionCode = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "regionCode");

    public final static io.objectbox.Property<CityEntity> regionName = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "regionName");

    public final static io.objectbox.Property<CityEntity> parentId = new io.objectbox.Property<>(__INSTANCE, 5, 6, int.class, "parentId");

    public final static io.objectbox.Property<CityEntity> longitude = new io.objectbox.Property<>(__INSTANCE, 6, 7, double.class, "longitude");

    public final static io.objectbox.Property<CityEntity> latitude = new io.objectbox.Property<>(__INSTANCE, 7, 8, double.class, "latitude");

    public final static io.objectbox.Property<CityEntity> pinYin = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "pinYin");

    public final static io.objectbox.Property<CityEntity> pinYinFirst = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "pinYinFirst");

    public final static io.objectbox.Property<CityEntity> regionFullName = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "regionFullName");

    /**
     * Ordered by ordinal, from 0 for mid up to 10 for regionFullName.
     */
    public final static io.objectbox.Property<CityEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            mid,
            id,
            level,
            regionCode,
            regionName,
            parentId,
            longitude,
            latitude,
            pinYin,
            pinYinFirst,
            regionFullName
    };

    public final static io.objectbox.Property<CityEntity> __ID_PROPERTY = mid;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CityEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<CityEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<CityEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CityEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CityEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CityEntityIdGetter implements IdGetter<CityEntity> {
        @Override
        public long getId(CityEntity object) {
            // Returns mid, not getId, since mid is the key property.
            return object.getMid();
        }
    }
}
