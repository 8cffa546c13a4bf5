/*
 * Encodes a UserBean into an ObjectBox store, spreading its 26 properties over five native collect
 * calls because each call has a fixed number of value pairs. The first call carries flag 1 and the
 * last carries flag 2 with the object's key, so together they form one write; the calls in between
 * pass key 0 and flag 0. The list and map fields pass through their converters to become strings,
 * and the key the store returns ends up in userId.
 */
package com.jaldatix.android.baselibrary.db;

import com.jaldatix.android.baselibrary.utils.ConverterMap;
import com.jaldatix.android.baselibrary.utils.ObjectBoxListStringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;
import java.util.Map;

/**
 * Cursor for user local info
 */
public final class UserBeanCursor extends Cursor<UserBean> {
    @Internal
    static final class Factory implements CursorFactory<UserBean> {
        @Override
        public Cursor<UserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserBeanCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the key from userId, the field put writes back.
     */
    private static final UserBean_.UserBeanIdGetter ID_GETTER = UserBean_.__ID_GETTER;

    private static final int __ID_avatarUrl = UserBean_.avatarUrl.id;
    private static final int __ID_userName = UserBean_.userName.id;
    private static final int __ID_birthday = UserBean_.birthday.id;
    private static final int __ID_gender = UserBean_.gender.id;
    private static final int __ID_bio = UserBean_.bio.id;
    private static final int __ID_zodiacName = UserBean_.zodiacName.id;
    private static final int __ID_perfectInfo = UserBean_.perfectInfo.id;
    private static final int __ID_photoUrls = UserBean_.photoUrls.id;
    private static final int __ID_imToken = UserBean_.imToken.id;
    private static final int __ID_phoneNumber = UserBean_.phoneNumber.id;
    private static final int __ID_genderUpdateNum = UserBean_.genderUpdateNum.id;
    private static final int __ID_cityCode = UserBean_.cityCode.id;
    private static final int __ID_userLat = UserBean_.userLat.id;
    private static final int __ID_userLong = UserBean_.userLong.id;
    private static final int __ID_userLevel = UserBean_.userLevel.id;
    private static final int __ID_relationship = UserBean_.relationship.id;
    private static final int __ID_feedNumber = UserBean_.feedNumber.id;
    private static final int __ID_popularity = UserBean_.popularity.id;
    private static final int __ID_wealth = UserBean_.wealth.id;
    private static final int __ID_online = UserBean_.online.id;
    private static final int __ID_loginTime = UserBean_.loginTime.id;
    private static final int __ID_logoutTime = UserBean_.logoutTime.id;
    private static final int __ID_popularityLabel = UserBean_.popularityLabel.id;
    private static final int __ID_wealthLabel = UserBean_.wealthLabel.id;
    private static final int __ID_decoMap = UserBean_.decoMap.id;

    /**
     * One converter of each kind per cursor, reused on every put; they turn the list and the map
     * into the strings stored for those properties.
     */
    private final ObjectBoxListStringConverter photoUrlsConverter = new ObjectBoxListStringConverter();
    private final ConverterMap decoMapConverter = new ConverterMap();

    public UserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserBean entity) {
        String avatarUrl = entity.getAvatarUrl();
        // A null string gets property id 0, so the call skips it; the value still fills its slot.
        int __id1 = avatarUrl != null ? __ID_avatarUrl : 0;
        String userName = entity.getUserName();
        int __id2 = userName != null ? __ID_userName : 0;
        String birthday = entity.getBirthday();
        int __id3 = birthday != null ? __ID_birthday : 0;
        String bio = entity.getBio();
        int __id5 = bio != null ? __ID_bio : 0;
        // Flag 1 opens the write. The key is 0 here because the real key is sent only with the
        // final call.
        collect400000(cursor, 0, 1, __id1, avatarUrl, __id2, userName, __id3, birthday, __id5, bio);
        String zodiacName = entity.getZodiacName();
        int __id6 = zodiacName != null ? __ID_zodiacName : 0;
        List<String> photoUrls = entity.getPhotoUrls();
        // Local names follow the property ordinals (__id8 for ordinal 8), while the constants hold
        // property ids, which are not always the ordinal plus one.
        int __id8 = photoUrls != null ? __ID_photoUrls : 0;
        String imToken = entity.getImToken();
        int __id9 = imToken != null ? __ID_imToken : 0;
        String phoneNumber = entity.getPhoneNumber();
        int __id10 = phoneNumber != null ? __ID_phoneNumber : 0;
        // The converter runs only for a non-null list, so it never receives null from here.
        collect400000(cursor, 0, 0, __id6, zodiacName, __id8, __id8 != 0 ? photoUrlsConverter.convertToDatabaseValue(photoUrls) : null, __id9, imToken, __id10, phoneNumber);
        String cityCode = entity.getCityCode();
        int __id12 = cityCode != null ? __ID_cityCode : 0;
        String popularityLabel = entity.getPopularityLabel();
        int __id23 = popularityLabel != null ? __ID_popularityLabel : 0;
        String wealthLabel = entity.getWealthLabel();
        int __id24 = wealthLabel != null ? __ID_wealthLabel : 0;
        Map<String, String> decoMap = entity.getDecoMap();
        int __id25 = decoMap != null ? __ID_decoMap : 0;
        // These four fields fill this call's four string pairs; decoMap becomes a string the same
        // way photoUrls does.
        collect400000(cursor, 0, 0, __id12, cityCode, __id23, popularityLabel, __id24, wealthLabel, __id25, __id25 != 0 ? decoMapConverter.convertToDatabaseValue(decoMap) : null);
        Long loginTime = entity.getLoginTime();
        int __id21 = loginTime != null ? __ID_loginTime : 0;
        Long logoutTime = entity.getLogoutTime();
        int __id22 = logoutTime != null ? __ID_logoutTime : 0;
        Double userLat = entity.getUserLat();
        int __id13 = userLat != null ? __ID_userLat : 0;
        // Numbers take two calls because each call ends with a single double pair: userLat goes
        // here and userLong in the next. The int fields such as gender are sent with their ids
        // every time, since they cannot be null; the nullable timestamps and userLat use id 0 when
        // absent.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id21, __id21 != 0 ? loginTime : 0, __id22, __id22 != 0 ? logoutTime : 0, __ID_gender, entity.getGender(), __ID_perfectInfo, entity.getPerfectInfo(), __ID_genderUpdateNum, entity.getGenderUpdateNum(), __ID_userLevel, entity.getUserLevel(), 0, 0, __id13, __id13 != 0 ? userLat : 0);
        Double userLong = entity.getUserLong();
        int __id14 = userLong != null ? __ID_userLong : 0;
        // Flag 2 closes the write with the object's key, and the id this call returns is the one
        // set on the object.
        long __assignedId = collect313311(cursor, entity.getUserId(), 2, 0, null, 0, null, 0, null, 0, null, __ID_relationship, entity.getRelationship(), __ID_feedNumber, entity.getFeedNumber(), __ID_popularity, entity.getPopularity(), __ID_wealth, entity.getWealth(), __ID_online, entity.getOnline(), 0, 0, 0, 0, __id14, __id14 != 0 ? userLong : 0);
        // Writing the key back makes the next put of this object update its row.
        entity.setUserId(__assignedId);
        return __assignedId;
    }
}
