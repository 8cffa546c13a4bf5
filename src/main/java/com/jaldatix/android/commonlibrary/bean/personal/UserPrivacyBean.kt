/*
 * Stores one user's on/off value for a single privacy setting type.
 */
package com.jaldatix.android.commonlibrary.bean.personal

data class UserPrivacyBean(
    val isOpen: Int,//0-关，1-开
    val type: Int,//1，可见年龄,2，允许搜索,3-在线状态，4-允许私聊
    val userId: Long
)
