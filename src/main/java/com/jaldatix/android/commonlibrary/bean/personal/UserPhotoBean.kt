package com.jaldatix.android.commonlibrary.bean.personal

//用户照片墙

data class UserPhotoBean(
    val id: Int,//这个不一定有
    val userId: Long,
    val url: String,
    val dataState: Int,//0-删除，1-正常
    val createTime: Long,
    val updateTime: Long
)
