/*
 * ObjectBox entity storing one pendant resource record; because the id is assignable, the caller
 * sets it rather than ObjectBox.
 */
package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
open class PendantBean(
    @Id(assignable = true) var id: Long,
    var name: String?,
    var picUrl: String?,
    var demoPicUrl: String?,
    var fileUrl: String?,//资源files地址
    var fileMD5: String?,
    var version: String?,
    var description: String?//描述
)
