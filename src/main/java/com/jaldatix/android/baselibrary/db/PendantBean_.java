/*
 * Describes the PendantBean entity to ObjectBox: its name, entity id 7, class, cursor factory, id
 * getter and one Property constant per stored field, all exposed through the EntityInfo methods.
 * MyObjectBox registers __INSTANCE, and PendantBeanCursor takes both __INSTANCE and __ID_GETTER
 * from here. The entity id and property ids repeat those in the PendantBean model block, so a
 * change to one must be mirrored in the other.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PendantBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PendantBean_ implements EntityInfo<PendantBean> {

    public static final String __DB_NAME = "PendantBean";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "PendantBean";

    public static final Class<PendantBean> __ENTITY_CLASS = PendantBean.class;

    public static final CursorFactory<PendantBean> __CURSOR_FACTORY = new PendantBeanCursor.Factory();

    @Internal
    static final PendantBeanIdGetter __ID_GETTER = new PendantBeanIdGetter();

    /**
     * __INSTANCE is created before the Property constants below, which pass it in. Moved after
     * them, it would still be null when they are built, by Java's static initialization order.
     */
    public final static PendantBean_ __INSTANCE = new PendantBean_();

    /**
     * After the owner come the position in __ALL_PROPERTIES, the model property id, the Java type
     * and the name. Only id adds true and a database name, which marks it as the id property.
     */
    public final static Property<PendantBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PendantBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<PendantBean> picUrl = new Property<>(__INSTANCE, 2, 3, String.class, "picUrl");

    public final static Property<PendantBean> demoPicUrl = new Property<>(__INSTANCE, 3, 4, String.class, "demoPicUrl");

    public final static Property<PendantBean> fileUrl = new Property<>(__INSTANCE, 4, 5, String.class, "fileUrl");

    public final static Property<PendantBean> fileMD5 = new Property<>(__INSTANCE, 5, 6, String.class, "fileMD5");

    public final static Property<PendantBean> version = new Property<>(__INSTANCE, 6, 7, String.class, "version");

    public final static Property<PendantBean> description = new Property<>(__INSTANCE, 7, 8, String.class, "description");

    /**
     * Array order matches each Property's position argument, 0 to 7.
     */
    public final static Property<PendantBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            picUrl,
            demoPicUrl,
            fileUrl,
            fileMD5,
            version,
            description,
    };

    public final static Property<PendantBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PendantBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PendantBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PendantBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PendantBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PendantBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class PendantBeanIdGetter implements IdGetter<PendantBean> {
        @Override
        public long getId(PendantBean object) {
            // Reads the id straight from the object; PendantBeanCursor.getId goes through here.
            return object.getId();
        }
    }

}
