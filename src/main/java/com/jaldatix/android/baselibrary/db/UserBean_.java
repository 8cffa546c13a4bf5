/*
 * Describes the UserBean entity to ObjectBox: entity id 10, a long key named userId and 25 further
 * properties, two of them stored as strings through converters. UserBeanCursor reads each
 * property's id from here when it encodes an object, and the EntityInfo methods return the static
 * constants. Static fields initialize in source order, so __INSTANCE is created before every
 * Property that takes it, and __ALL_PROPERTIES and __ID_PROPERTY reuse those objects.
 */
package com.jaldatix.android.baselibrary.db;

import com.jaldatix.android.baselibrary.utils.ConverterMap;
import com.jaldatix.android.baselibrary.utils.ObjectBoxListStringConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;
import java.util.Map;

/**
 * ObjectBox entity meta model for user local info
 */
public final class UserBean_ implements EntityInfo<UserBean> {

// Leave initial spaces in line to make column align better:
// @formatter:off
    public static final String __DB_NAME = "UserBean";
    /**
     * getEntityId returns the literal 10, not this field, so keep the two equal.
     */
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "UserBean";
    public static final Class<UserBean> __ENTITY_CLASS = UserBean.class;
    public static final CursorFactory<UserBean> __CURSOR_FACTORY = new UserBeanCursor.Factory();

    @Internal
    static final UserBeanIdGetter __ID_GETTER = new UserBeanIdGetter();

    /**
     * Must come before the Property fields, which would otherwise receive null as their entity.
     */
    public final static UserBean_ __INSTANCE = new UserBean_();

    /**
     * Ordinal 0, property id 1, marked as the key, so the user id doubles as the database id that
     * the cursor reads and writes.
     */
    public final static Property<UserBean> userId
            = new Property<>(__INSTANCE, 0, 1, long.class, "userId", true, "userId");
    public final static Property<UserBean> avatarUrl
            = new Property<>(__INSTANCE, 1, 2, String.class, "avatarUrl");
    public final static Property<UserBean> userName
            = new Property<>(__INSTANCE, 2, 3, String.class, "userName");
    public final static Property<UserBean> birthday
            = new Property<>(__INSTANCE, 3, 4, String.class, "birthday");
    public final static Property<UserBean> gender
            = new Property<>(__INSTANCE, 4, 5, int.class, "gender");
    public final static Property<UserBean> bio
            = new Property<>(__INSTANCE, 5, 6, String.class, "bio");
    public final static Property<UserBean> zodiacName
            = new Property<>(__INSTANCE, 6, 7, String.class, "zodiacName");
    public final static Property<UserBean> perfectInfo
            = new Property<>(__INSTANCE, 7, 8, int.class, "perfectInfo");
    /**
     * Stored as a String column while the entity field is a List; the converter class named here
     * maps between the two, and the cursor applies the same converter when writing.
     */
    public final static Property<UserBean> photoUrls
            = new Property<>(__INSTANCE, 8, 9, String.class, "photoUrls", false, "photoUrls", ObjectBoxListStringConverter.class, List.class);
    public final static Property<UserBean> imToken
            = new Property<>(__INSTANCE, 9, 10, String.class, "imToken");
    public final static Property<UserBean> phoneNumber
            = new Property<>(__INSTANCE, 10, 11, String.class, "phoneNumber");
    public final static Property<UserBean> genderUpdateNum
            = new Property<>(__INSTANCE, 11, 12, int.class, "genderUpdateNum");
    public final static Property<UserBean> cityCode
            = new Property<>(__INSTANCE, 12, 13, String.class, "cityCode");
    /**
     * A boxed Double, so a missing location can be null; the cursor then leaves the property out.
     */
    public final static Property<UserBean> userLat
            = new Property<>(__INSTANCE, 13, 14, Double.class, "userLat");
    public final static Property<UserBean> userLong
            = new Property<>(__INSTANCE, 14, 15, Double.class, "userLong");
    public final static Property<UserBean> userLevel
            = new Property<>(__INSTANCE, 15, 16, int.class, "userLevel");
    public final static Property<UserBean> relationship
            = new Property<>(__INSTANCE, 16, 17, int.class, "relationship");
    public final static Property<UserBean> feedNumber
            = new Property<>(__INSTANCE, 17, 18, int.class, "feedNumber");
    public final static Property<UserBean> popularity
            = new Property<>(__INSTANCE, 18, 19, int.class, "popularity");
    public final static Property<UserBean> wealth
            = new Property<>(__INSTANCE, 19, 20, int.class, "wealth");
    public final static Property<UserBean> online
            = new Property<>(__INSTANCE, 20, 21, int.class, "online");
    public final static Property<UserBean> loginTime
            = new Property<>(__INSTANCE, 21, 22, Long.class, "loginTime");
    public final static Property<UserBean> logoutTime
            = new Property<>(__INSTANCE, 22, 23, Long.class, "logoutTime");
    /**
     * From here the property ids leave the ordinal sequence: popularityLabel has id 25,
     * wealthLabel has 26, and decoMap at ordinal 25 has id 24. Code that maps ordinals to ids must
     * read the id field rather than add one.
     */
    public final static Property<UserBean> popularityLabel
            = new Property<>(__INSTANCE, 23, 25, String.class, "popularityLabel");
    public final static Property<UserBean> wealthLabel
            = new Property<>(__INSTANCE, 24, 26, String.class, "wealthLabel");
    /**
     * A map field kept as a String column through ConverterMap, in the same way as photoUrls.
     */
    public final static Property<UserBean> decoMap
            = new Property<>(__INSTANCE, 25, 24, String.class, "decoMap", false, "decoMap", ConverterMap.class, Map.class);

    /**
     * Ordered by ordinal, 0 to 25, matching the second argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserBean>[] __ALL_PROPERTIES = new Property[]{
            userId,avatarUrl,userName,birthday,gender,bio,zodiacName,perfectInfo,photoUrls,imToken,phoneNumber,genderUpdateNum,
            cityCode,userLat,userLong,userLevel,relationship,feedNumber,popularity,wealth,online,loginTime,logoutTime,popularityLabel,wealthLabel,decoMap
    };

    public final static Property<UserBean> __ID_PROPERTY = userId;

    @Override
    public String getEntityName() {
        return "UserBean";
    }

    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public Class<UserBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "UserBean";
    }

    @Override
    public Property<UserBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class UserBeanIdGetter implements IdGetter<UserBean> {
        @Override
        public long getId(UserBean object) {
            // Returns userId, the same key property that __ID_PROPERTY points at.
            return object.getUserId();
        }
    }
}
