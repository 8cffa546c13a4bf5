/*
 * Immutable message envelope with sender, recipient and timestamp, whose parsed content and
 * official identity can be attached after construction.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class MessageOffcial(
    val msgUid:String,
    val objectName: String,
    val content: String,
    val msgTimestamp: Long,
    val fromUser: MessageUserBean?,
    val toUser: MessageUserBean?,
    var messageContentBean: MessageContentBean? = null, //消息内容
    var officialBean: OfficialBean? = null //官方身份
)
