/*
 * Holds a nullable room id and online count; type, declared in the body, stays out of equals,
 * hashCode and copy.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class RoomIdBean(val roomId:String?,val online: Int?) {
    var type: Int = -1
}
