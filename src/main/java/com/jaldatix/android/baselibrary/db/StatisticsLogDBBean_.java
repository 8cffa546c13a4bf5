/*
 * Describes the StatisticsLogDBBean entity to ObjectBox through the EntityInfo methods: entity id
 * 8, its class, a factory creating StatisticsLogDBBeanCursor, an id getter and five Property
 * constants. StatisticsLogDBBeanCursor takes __INSTANCE and __ID_GETTER from here, and MyObjectBox
 * registers __INSTANCE. The entity id and property ids 1 to 5 repeat the StatisticsLogDBBean block
 * of the model.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "StatisticsLogDBBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class StatisticsLogDBBean_ implements EntityInfo<StatisticsLogDBBean> {

    public static final String __DB_NAME = "StatisticsLogDBBean";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "StatisticsLogDBBean";

    public static final Class<StatisticsLogDBBean> __ENTITY_CLASS = StatisticsLogDBBean.class;

    public static final CursorFactory<StatisticsLogDBBean> __CURSOR_FACTORY = new StatisticsLogDBBeanCursor.Factory();

    @Internal
    static final StatisticsLogDBBeanIdGetter __ID_GETTER = new StatisticsLogDBBeanIdGetter();

    /**
     * Must stay ahead of the Property constants, which receive it during static initialization.
     */
    public final static StatisticsLogDBBean_ __INSTANCE = new StatisticsLogDBBean_();

    /**
     * Long.TYPE and Integer.TYPE are the primitive long and int classes. Position 0 and model id 1
     * belong to id, the only property passed true.
     */
    public final static Property<StatisticsLogDBBean> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public final static Property<StatisticsLogDBBean> updateTime = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "updateTime");

    public final static Property<StatisticsLogDBBean> logType = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "logType");

    public final static Property<StatisticsLogDBBean> failedCount = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "failedCount");

    public final static Property<StatisticsLogDBBean> data = new Property<>(__INSTANCE, 4, 5, String.class, "data");

    /**
     * Order here sets each property's position argument, 0 to 4, and __ID_PROPERTY points at the
     * first entry.
     */
    public final static Property<StatisticsLogDBBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            updateTime,
            logType,
            failedCount,
            data,
    };

    public final static Property<StatisticsLogDBBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<StatisticsLogDBBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<StatisticsLogDBBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StatisticsLogDBBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StatisticsLogDBBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StatisticsLogDBBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class StatisticsLogDBBeanIdGetter implements IdGetter<StatisticsLogDBBean> {
        @Override
        public long getId(StatisticsLogDBBean object) {
            // Returns the object's own id; StatisticsLogDBBeanCursor.getId relies on this.
            return object.getId();
        }
    }

}
