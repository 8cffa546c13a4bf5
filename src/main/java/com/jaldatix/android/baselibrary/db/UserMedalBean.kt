package com.jaldatix.android.baselibrary.db

/**
 * 用户勋章（服务端随用户信息返回，不入库）
 */
data class UserMedalBean(
    var id: Long? = null,
    var name: String? = null,           //勋章名称
    var picUrl: String? = null,         //勋章图片
    var description: String? = null     //勋章说明
)
