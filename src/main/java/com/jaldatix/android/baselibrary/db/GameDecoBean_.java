/*
 * Describes the GameDecoBean entity to the ObjectBox store: its names, entity id 4, its eight
 * properties (a long id and seven strings), the cursor factory that writes it and the getter that
 * reads its id. All fields are static and built once when the class loads, and each Property
 * points back at the single __INSTANCE, so the store and queries share one description. The
 * EntityInfo methods only hand these fields out.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GameDecoBean_ implements EntityInfo<GameDecoBean> {
    public static final String __DB_NAME = "GameDecoBean";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "GameDecoBean";

    public static final Class<GameDecoBean> __ENTITY_CLASS = GameDecoBean.class;

    public static final CursorFactory<GameDecoBean> __CURSOR_FACTORY = new GameDecoBeanCursor.Factory();

    @Internal
    static final GameDecoBeanIdGetter __ID_GETTER = new GameDecoBeanIdGetter();

    /**
     * Must stay declared above the Property fields: static fields are initialized in source order,
     * so moving it below them would give each Property a null entity.
     */
    public static final GameDecoBean_ __INSTANCE = new GameDecoBean_();

    /**
     * After the entity come the position in __ALL_PROPERTIES (0), the property id (1), the Java
     * type and the name; true marks it as the id property and the last "id" is its database name.
     */
    public static final Property<GameDecoBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<GameDecoBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<GameDecoBean> picUrl = new Property<>(__INSTANCE, 2, 3, String.class, "picUrl");

    public static final Property<GameDecoBean> demoPicUrl = new Property<>(__INSTANCE, 3, 4, String.class, "demoPicUrl");

    public static final Property<GameDecoBean> fileUrl = new Property<>(__INSTANCE, 4, 5, String.class, "fileUrl");

    public static final Property<GameDecoBean> fileMD5 = new Property<>(__INSTANCE, 5, 6, String.class, "fileMD5");

    public static final Property<GameDecoBean> version = new Property<>(__INSTANCE, 6, 7, String.class, "version");

    public static final Property<GameDecoBean> description = new Property<>(__INSTANCE, 7, 8, String.class, "description");

    /**
     * The order here matches each property's position argument, 0 through 7, so id is at index 0
     * and description at index 7.
     */
    public static final Property<GameDecoBean>[] __ALL_PROPERTIES = new Property[]{id, name, picUrl, demoPicUrl, fileUrl, fileMD5, version, description};

    public static final Property<GameDecoBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<GameDecoBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<GameDecoBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GameDecoBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GameDecoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GameDecoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class GameDecoBeanIdGetter implements IdGetter<GameDecoBean> {
        /**
         * Reads the key straight from the entity's getter; a null object throws
         * NullPointerException here.
         */
        @Override
        public long getId(GameDecoBean object) {
            return object.getId();
        }
    }
}
