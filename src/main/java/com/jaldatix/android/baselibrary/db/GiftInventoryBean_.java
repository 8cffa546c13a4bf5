/*
 * Describes the GiftInventoryBean entity to the ObjectBox store: names, entity id 6, and eight
 * properties, namely a long id, five strings and two ints, version and diamondPrice. It also
 * supplies the cursor factory and id getter. All values are static, set once at class load, and
 * every Property refers back to the single __INSTANCE that the store and GiftInventoryBeanCursor
 * use.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GiftInventoryBean_ implements EntityInfo<GiftInventoryBean> {
    public static final String __DB_NAME = "GiftInventoryBean";

    /**
     * Differs from the ids 4 and 5 used by GameDecoBean_ and GameEmoticonBean_, so each entity
     * stays distinct.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "GiftInventoryBean";

    public static final Class<GiftInventoryBean> __ENTITY_CLASS = GiftInventoryBean.class;

    public static final CursorFactory<GiftInventoryBean> __CURSOR_FACTORY = new GiftInventoryBeanCursor.Factory();

    @Internal
    static final GiftInventoryBeanIdGetter __ID_GETTER = new GiftInventoryBeanIdGetter();

    /**
     * Declared before the Property fields because static fields initialize top to bottom and each
     * Property needs this instance.
     */
    public static final GiftInventoryBean_ __INSTANCE = new GiftInventoryBean_();

    /**
     * The numbers are the position in __ALL_PROPERTIES (0) and the property id (1); true flags the
     * id property, stored as "id".
     */
    public static final Property<GiftInventoryBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<GiftInventoryBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<GiftInventoryBean> picUrl = new Property<>(__INSTANCE, 2, 3, String.class, "picUrl");

    public static final Property<GiftInventoryBean> fileUrl = new Property<>(__INSTANCE, 3, 4, String.class, "fileUrl");

    public static final Property<GiftInventoryBean> fileMD5 = new Property<>(__INSTANCE, 4, 5, String.class, "fileMD5");

    /**
     * version is an int here, not a String as in the other two entities, so
     * GiftInventoryBeanCursor sends it with the number values rather than the strings.
     */
    public static final Property<GiftInventoryBean> version = new Property<>(__INSTANCE, 5, 6, int.class, "version");

    public static final Property<GiftInventoryBean> description = new Property<>(__INSTANCE, 6, 7, String.class, "description");

    public static final Property<GiftInventoryBean> diamondPrice = new Property<>(__INSTANCE, 7, 8, int.class, "diamondPrice");

    /**
     * The order follows the position arguments 0 to 7, which puts version before description and
     * diamondPrice last.
     */
    public static final Property<GiftInventoryBean>[] __ALL_PROPERTIES = new Property[]{id, name, picUrl, fileUrl, fileMD5, version, description, diamondPrice};

    public static final Property<GiftInventoryBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<GiftInventoryBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<GiftInventoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GiftInventoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GiftInventoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GiftInventoryBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class GiftInventoryBeanIdGetter implements IdGetter<GiftInventoryBean> {
        /**
         * Reads the key from the entity's getter; a null object throws NullPointerException here.
         */
        @Override
        public long getId(GiftInventoryBean object) {
            return object.getId();
        }
    }
}
