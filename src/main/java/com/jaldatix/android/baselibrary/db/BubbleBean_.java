/*
 * Describes the BubbleBean entity to ObjectBox: its name, model entity id and Java class, its
 * eight properties with their ordinals and property ids, which property is the key, how to read
 * that key from an object, and which factory builds its cursor. The store reads these through the
 * EntityInfo getters, which return the static constants declared here. BubbleBeanCursor reads the
 * same property ids when it writes.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BubbleBean_ implements EntityInfo<BubbleBean> {
    public static final String __DB_NAME = "BubbleBean";

    /**
     * Model id for this entity; CityEntity_ uses 2 and DBCacheBean_ uses 3.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "BubbleBean";

    public static final Class<BubbleBean> __ENTITY_CLASS = BubbleBean.class;

    public static final CursorFactory<BubbleBean> __CURSOR_FACTORY = new BubbleBeanCursor.Factory();

    @Internal
    static final BubbleBeanIdGetter __ID_GETTER = new BubbleBeanIdGetter();

    /**
     * Must be created before the Property fields below, since each passes __INSTANCE as its owner
     * and static fields initialize in declaration order. If it were declared lower, they would
     * receive null.
     */
    public final static BubbleBean_ __INSTANCE = new BubbleBean_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The trailing true marks id as
     * the key property, stored under the name id.
     */
    public final static io.objectbox.Property<BubbleBean> id = new io.objectbox.Property<BubbleBean>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<BubbleBean> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static io.objectbox.Property<BubbleBean> picUrl = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "picUrl");

    public final static io.objectbox.Property<BubbleBean> demoPicUrl = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "demoPicUrl");

    public final static io.objectbox.Property<BubbleBean> fileUrl = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "fileUrl");

    public final static io.objectbox.Property<BubbleBean> fileMD5 = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "fileMD5");

    public final static io.objectbox.Property<BubbleBean> version = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "version");

    public final static io.objectbox.Property<BubbleBean> description = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "description");

    /**
     * Listed in ordinal order, 0 through 7, so each property's position in this array matches its
     * ordinal.
     */
    public final static io.objectbox.Property<BubbleBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            name,
            picUrl,
            demoPicUrl,
            fileUrl,
            fileMD5,
            version,
            description
    };

    public final static io.objectbox.Property<BubbleBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BubbleBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<BubbleBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<BubbleBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BubbleBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BubbleBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class BubbleBeanIdGetter implements IdGetter<BubbleBean> {
        @Override
        public long getId(BubbleBean object) {
            return object.getId();
        }
    }
}
