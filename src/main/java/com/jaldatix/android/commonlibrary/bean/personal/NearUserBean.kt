/*
 * Mutable holder for a nearby user's coordinates, distance, online status and relationship; it is
 * not a data class, so equality is by reference.
 */
package com.jaldatix.android.commonlibrary.bean.personal

class NearUserBean(
    var userId: Long,
    var userName: String,
    var avatarUrl: String,
    var userLong: Double,
    var userLat: Double,
    var distance: Double,
    var online: Int,
    var loginTime: Long,
    var logoutTime: Long,
    var relationship: Int,
    var gender: Int
)
