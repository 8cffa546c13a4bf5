/*
 * Mutable profile holder whose properties are all nullable and start null, so readers must handle
 * absent values.
 */
package com.jaldatix.android.commonlibrary.bean.heartbeat

class HeartBeatUserBean {

    var avatarUrl : String? = null
    var bio : String? = null
    var birthday : String? = null
    var cityCode : String? = null
    var cityName : String? = null
    /**
     * Numeric fields are nullable, so an unset count or code stays null rather than reading as
     * zero.
     */
    var feedNumber : Int? = null
    var gender : Int? = null
    var online : Int? = null
    var phoneNumber : String? = null
    var popularityLabel : String? = null
    var provinceName : String? = null
    var userId : Long? = null
    var userLevel : Int? = null
    var userName : String? = null
    var wealthLabel : String? = null
    var zodiacName : String? = null

}
