package com.jaldatix.android.baselibrary.db

import android.os.Parcelable
import com.jaldatix.android.baselibrary.utils.ConverterMap
import com.jaldatix.android.baselibrary.utils.ObjectBoxListStringConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 登录用户信息（本地数据库）
 * The constructor parameters are the stored properties in the order of the ObjectBox model
 * (MyObjectBox/UserBean_), which builds entities through this all-properties constructor.
 */
@Parcelize
@Entity
data class UserBean(
    @Id(assignable = true) var userId: Long = 0,
    var avatarUrl: String? = null,      //头像地址
    var userName: String? = null,       //昵称
    var birthday: String? = null,       //生日
    var gender: Int = 0,                //性别
    var bio: String? = null,            //个性签名
    var zodiacName: String? = null,     //星座
    var perfectInfo: Int = 0,           //资料是否完善
    @Convert(converter = ObjectBoxListStringConverter::class, dbType = String::class)
    var photoUrls: List<String>? = null,//相册
    var imToken: String? = null,        //IM token
    var phoneNumber: String? = null,    //手机号
    var genderUpdateNum: Int = 0,       //性别修改次数
    var cityCode: String? = null,       //城市编码
    var userLat: Double? = null,        //纬度
    var userLong: Double? = null,       //经度
    var userLevel: Int = 0,             //等级
    var relationship: Int = 0,          //关系
    var feedNumber: Int = 0,            //动态数
    var popularity: Int = 0,            //人气值
    var wealth: Int = 0,                //财富值
    var online: Int = 0,                //是否在线
    var loginTime: Long? = null,        //登录时间
    var logoutTime: Long? = null,       //登出时间
    var popularityLabel: String? = null,//人气标签
    var wealthLabel: String? = null,    //财富标签
    @Convert(converter = ConverterMap::class, dbType = String::class)
    var decoMap: Map<String, String>? = null//装扮
) : Parcelable {

    /**
     * 财富等级（服务端返回，不入库，不随Parcel传递）
     */
    @Transient
    @IgnoredOnParcel
    var wealthMapperLevel: Int = 0

    /**
     * 粉丝数（服务端返回，不入库，不随Parcel传递）
     */
    @Transient
    @IgnoredOnParcel
    var fansNum: Int? = null

    /**
     * 关注数（服务端返回，不入库，不随Parcel传递）
     */
    @Transient
    @IgnoredOnParcel
    var followNum: Int? = null
}
