/*
 * Mutable result holder whose three nullable fields all start null until assigned.
 */
package com.jaldatix.android.commonlibrary.bean.heartbeat

class HeartHandleResultBean {
    var isChat : Int?= null
    var flipped : Int? =null
    var userId : Long? = null
}
