/*
 * Holds one conversation row: the target user's profile fields, the latest message with its sender
 * and time, and the unread count, with a flag for temporary chats.
 */
package com.jaldatix.android.component_message.ui.message.bean

import io.rong.imlib.model.MessageContent

/**
 *
 * @Des    单会话信息bean
 */
class MessageDetailsListUserBean {
    /**
     * 临时聊天
     */
    var isTemPorary: Boolean = false
    var latestMessage: MessageContent? = null
    var latestMessageId = 0
    var sendTimer: Long = 0
    var sendUserId:String=""
    var targetAvatarUrl:String=""
    var targetGender = 0
    var targetId:String=""
    var targetOnline = 0
    var targetRelationship = 0
    var targetUserName:String=""
    var unreadMessageCount = 0
    var objectName:String=""
}
