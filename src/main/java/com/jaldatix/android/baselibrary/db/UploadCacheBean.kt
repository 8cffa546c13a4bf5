/*
 * Serializable ObjectBox entity recording a user id, a database file name and a URL; callers
 * assign id themselves.
 */
package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
class UploadCacheBean(
    var userId: String? = null,
    var dbFileName: String? = null,
    var url: String? = null
) : Serializable  {
    @Id(assignable = true)
    var id: Long = 0
}
