package com.jaldatix.android.commonlibrary.bean.message

//官方消息
data class OfficialBean(
    val coverUrl: String,
    val actionUrl: String?,
    val type: Int,
    val title: String,
    val desc: String
)
