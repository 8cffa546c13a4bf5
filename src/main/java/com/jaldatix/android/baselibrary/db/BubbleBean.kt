package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * 气泡缓存
 */
@Entity
open class BubbleBean(@Id(assignable = true) var id: Long,
                 var name: String?,      //名称
                 var picUrl: String?,    //头像地址
                 var demoPicUrl: String?,//头像地址示例
                 var fileUrl: String?,   //文件地址
                 var fileMD5: String?,   //MD5标识
                 var version: String?,   //版本标识
                 var description: String?)//描述
