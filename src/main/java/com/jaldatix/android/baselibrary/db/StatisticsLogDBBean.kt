/*
 * ObjectBox entity storing one statistics log entry with its type, update time, failure count and
 * data text.
 */
package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class StatisticsLogDBBean {
    /**
     * Not assignable, so an id of 0 lets ObjectBox assign a new id on first put.
     */
    @Id
    var id: Long = 0
    var updateTime: Long = 0

    var logType: Int = 0
    var failedCount: Int = 0
    /**
     * Starts as an empty JSON object.
     */
    var data: String = "{}"//数据内容

    override fun toString(): String {
        return "id = $id ; updateTime = $updateTime ; logType = $logType ; failedCount = $failedCount ; data = $data"
    }
}
