/*
 * Summarizes the newest official message: unread count, timestamp, text and sender; showTimer and
 * both optional beans are mutable for later filling.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class LatestOfficialMsgBean(
    val notReadMsgNum: Int,
    val objectName: String,
    val msgTimestamp: Long,
    var showTimer: String,
    val latestMsg: String,
    val content: String,
    val fromUser: MessageUserBean,
    var messageContentBean: MessageContentBean? = null,
    var officialBean: OfficialBean? = null
)
