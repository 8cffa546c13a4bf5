/*
 * Describes the TemporaryUserBean entity to ObjectBox: entity id 11, a long key and two nullable
 * Long properties, plus the id getter and cursor factory the store uses to read and write objects.
 * Static fields initialize in source order, so __INSTANCE exists before the Property objects that
 * take it, and __ALL_PROPERTIES and __ID_PROPERTY reuse those objects. The EntityInfo methods only
 * return these constants, and TemporaryUserBeanCursor reads its property ids from here.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox entity meta model for temporary user info
 */
public final class TemporaryUserBean_ implements EntityInfo<TemporaryUserBean> {

// Leave initial spaces in line to make column align better:
// @formatter:off
    public static final String __DB_NAME = "TemporaryUserBean";
    /**
     * getEntityId returns the literal 11 rather than this field, so the two must change together.
     */
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "TemporaryUserBean";
    public static final Class<TemporaryUserBean> __ENTITY_CLASS = TemporaryUserBean.class;
    public static final CursorFactory<TemporaryUserBean> __CURSOR_FACTORY = new TemporaryUserBeanCursor.Factory();

    @Internal
    static final TemporaryUserBeanIdGetter __ID_GETTER = new TemporaryUserBeanIdGetter();

    /**
     * Must stay above the Property fields, because each of them takes this instance; a static
     * field read before its initializer runs is still null.
     */
    public final static TemporaryUserBean_ __INSTANCE = new TemporaryUserBean_();

    /**
     * Arguments are the entity, ordinal 0, property id 1, the Java type and the name; true marks
     * it as the key, stored under the name id.
     */
    public final static Property<TemporaryUserBean> id
            = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<TemporaryUserBean> userId
            = new Property<>(__INSTANCE, 1, 2, Long.class, "userId");
    public final static Property<TemporaryUserBean> sendTimer
            = new Property<>(__INSTANCE, 2, 3, Long.class, "sendTimer");


    /**
     * Listed in ordinal order, 0 to 2, matching the second argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TemporaryUserBean>[] __ALL_PROPERTIES = new Property[]{
            id,userId,sendTimer
    };

    public final static Property<TemporaryUserBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "TemporaryUserBean";
    }

    @Override
    public int getEntityId() {
        return 11;
    }

    @Override
    public Class<TemporaryUserBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "TemporaryUserBean";
    }

    @Override
    public Property<TemporaryUserBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TemporaryUserBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TemporaryUserBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TemporaryUserBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class TemporaryUserBeanIdGetter implements IdGetter<TemporaryUserBean> {
        /**
         * Returns the id field, the same value TemporaryUserBeanCursor overwrites after each put.
         */
        @Override
        public long getId(TemporaryUserBean object) {
            return object.getId();
        }
    }
}
