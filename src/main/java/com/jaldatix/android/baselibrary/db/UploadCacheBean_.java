/*
 * Describes the UploadCacheBean entity to ObjectBox: entity id 9, a long key and three String
 * properties, plus the id getter and cursor factory the store needs to read and write objects.
 * Static fields initialize from top to bottom, so __INSTANCE is built before the Property objects
 * that refer to it, and the array and id-property fields reuse those objects. The EntityInfo
 * methods only hand back these constants.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox entity meta model for the upload cache entries
 */
public final class UploadCacheBean_ implements EntityInfo<UploadCacheBean> {

// Leave initial spaces in line to make column align better:
// @formatter:off
    public static final String __DB_NAME = "UploadCacheBean";
    /**
     * getEntityId returns the literal 9 rather than this field, so both must change together.
     */
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "UploadCacheBean";
    public static final Class<UploadCacheBean> __ENTITY_CLASS = UploadCacheBean.class;
    public static final CursorFactory<UploadCacheBean> __CURSOR_FACTORY = new UploadCacheBeanCursor.Factory();

    @Internal
    static final UploadCacheBeanIdGetter __ID_GETTER = new UploadCacheBeanIdGetter();

    /**
     * Must stay above the Property declarations; a static field read before its initializer runs
     * is still null.
     */
    public final static UploadCacheBean_ __INSTANCE = new UploadCacheBean_();

    /**
     * Ordinal 0, property id 1, marked as the key; the string properties follow as ordinals 1 to 3
     * with ids 2 to 4.
     */
    public final static Property<UploadCacheBean> id
            = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<UploadCacheBean> userId
            = new Property<>(__INSTANCE, 1, 2, String.class, "userId");
    public final static Property<UploadCacheBean> dbFileName
            = new Property<>(__INSTANCE, 2, 3, String.class, "dbFileName");
    public final static Property<UploadCacheBean> url
            = new Property<>(__INSTANCE, 3, 4, String.class, "url");


    /**
     * Ordered by ordinal, matching the second argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UploadCacheBean>[] __ALL_PROPERTIES = new Property[]{
            id,userId,dbFileName,url
    };
    /**
     * Same object as id, so the key property can be reached through either field.
     */
    public final static Property<UploadCacheBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return "UploadCacheBean";
    }

    @Override
    public int getEntityId() {
        return 9;
    }

    @Override
    public Class<UploadCacheBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "UploadCacheBean";
    }

    @Override
    public Property<UploadCacheBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UploadCacheBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UploadCacheBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UploadCacheBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class UploadCacheBeanIdGetter implements IdGetter<UploadCacheBean> {
        @Override
        public long getId(UploadCacheBean object) {
            // Reads the id field, the one UploadCacheBeanCursor sets after a put.
            return object.getId();
        }
    }
}
