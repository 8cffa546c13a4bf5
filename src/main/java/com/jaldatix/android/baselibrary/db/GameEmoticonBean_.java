/*
 * Describes the GameEmoticonBean entity to the ObjectBox store: names, entity id 5, a long id plus
 * seven string properties, the cursor factory and the id getter. The property layout matches
 * GameDecoBean_ field for field; only the entity differs. Every value is a static built at class
 * load, with each Property tied to the one __INSTANCE that the store and GameEmoticonBeanCursor
 * read from.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GameEmoticonBean_ implements EntityInfo<GameEmoticonBean> {
    public static final String __DB_NAME = "GameEmoticonBean";

    /**
     * Each entity in this package carries its own id: 4 for GameDecoBean, 5 here and 6 for
     * GiftInventoryBean.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "GameEmoticonBean";

    public static final Class<GameEmoticonBean> __ENTITY_CLASS = GameEmoticonBean.class;

    public static final CursorFactory<GameEmoticonBean> __CURSOR_FACTORY = new GameEmoticonBeanCursor.Factory();

    @Internal
    static final GameEmoticonBeanIdGetter __ID_GETTER = new GameEmoticonBeanIdGetter();

    /**
     * Has to come before the Property fields below, since they read it during static
     * initialization and would otherwise get null.
     */
    public static final GameEmoticonBean_ __INSTANCE = new GameEmoticonBean_();

    /**
     * 0 is the position in __ALL_PROPERTIES and 1 the property id; true marks the id property,
     * with "id" as its database name.
     */
    public static final Property<GameEmoticonBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<GameEmoticonBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<GameEmoticonBean> picUrl = new Property<>(__INSTANCE, 2, 3, String.class, "picUrl");

    public static final Property<GameEmoticonBean> demoPicUrl = new Property<>(__INSTANCE, 3, 4, String.class, "demoPicUrl");

    public static final Property<GameEmoticonBean> fileUrl = new Property<>(__INSTANCE, 4, 5, String.class, "fileUrl");

    public static final Property<GameEmoticonBean> fileMD5 = new Property<>(__INSTANCE, 5, 6, String.class, "fileMD5");

    public static final Property<GameEmoticonBean> version = new Property<>(__INSTANCE, 6, 7, String.class, "version");

    public static final Property<GameEmoticonBean> description = new Property<>(__INSTANCE, 7, 8, String.class, "description");

    /**
     * Array order must follow the position arguments 0 to 7 given in each Property.
     */
    public static final Property<GameEmoticonBean>[] __ALL_PROPERTIES = new Property[]{id, name, picUrl, demoPicUrl, fileUrl, fileMD5, version, description};

    public static final Property<GameEmoticonBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<GameEmoticonBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<GameEmoticonBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GameEmoticonBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GameEmoticonBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GameEmoticonBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class GameEmoticonBeanIdGetter implements IdGetter<GameEmoticonBean> {
        /**
         * Returns whatever id the object holds, so an object that was never stored reports the
         * value its own getter gives.
         */
        @Override
        public long getId(GameEmoticonBean object) {
            return object.getId();
        }
    }
}
