/*
 * ObjectBox entity for a string key/value cache, indexed on key for lookups.
 */
package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

/**
 * 主内存表
 */
@Entity
class DBCacheBean {
    /**
     * Assignable, so callers set id themselves rather than ObjectBox generating it.
     */
    @Id(assignable = true)
    var id: Long = 0
    @Index
    var key: String? = null
    var value: String? = null
}
