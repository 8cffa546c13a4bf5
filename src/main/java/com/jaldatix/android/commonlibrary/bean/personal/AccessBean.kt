package com.jaldatix.android.commonlibrary.bean.personal

/**
 * thirdPartyType holds the numeric code as a String, so compare against "1", not 1.
 */
data class AccessBean(
    val thirdPartyType: String,//第三方类型          1-facebook，2-google，3-huawei
    val thirdPartyId: String,//第三方用户id
    val thirdPartyNickName: String,//第三方用户昵称
    val thirdPartyGender: Int,//第三方用户性别
    val thirdPartyAvatarUrl: String//第三方用户头像地址

)
