/*
 * Describes the DBCacheBean entity to ObjectBox: its model entity id, its Java class, three
 * properties (the id key plus the key and value strings), how to read the key from an object, and
 * the factory for DBCacheBeanCursor. The EntityInfo getters return the static constants here, and
 * DBCacheBeanCursor takes its property ids from the same fields.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBCacheBean_ implements EntityInfo<DBCacheBean> {
    public static final String __DB_NAME = "DBCacheBean";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "DBCacheBean";

    public static final Class<DBCacheBean> __ENTITY_CLASS = DBCacheBean.class;

    public static final CursorFactory<DBCacheBean> __CURSOR_FACTORY = new DBCacheBeanCursor.Factory();

    @Internal
    static final DBCacheBeanIdGetter __ID_GETTER = new DBCacheBeanIdGetter();

    /**
     * Must precede the Property fields, which pass it as their owner during static initialization;
     * if placed after them, they would see null.
     */
    public final static DBCacheBean_ __INSTANCE = new DBCacheBean_();

    /**
     * The true argument marks id as the key property. The property named key is an ordinary string
     * column, not the store's key.
     */
    public final static io.objectbox.Property<DBCacheBean> id = new io.objectbox.Property<DBCacheBean>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<DBCacheBean> key = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static io.objectbox.Property<DBCacheBean> value = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "value");

    /**
     * Ordered by ordinal, 0 to 2.
     */
    public final static io.objectbox.Property<DBCacheBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            key,
            value
    };

    public final static io.objectbox.Property<DBCacheBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBCacheBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<DBCacheBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<DBCacheBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCacheBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCacheBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBCacheBeanIdGetter implements IdGetter<DBCacheBean> {
        @Override
        public long getId(DBCacheBean object) {
            // DBCacheBeanCursor.getId reads the key through this getter.
            return object.getId();
        }
    }
}
