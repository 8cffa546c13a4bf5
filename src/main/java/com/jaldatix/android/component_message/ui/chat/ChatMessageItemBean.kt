/*
 * Mutable holder for one chat list item that copies io.rong.imlib message fields such as content,
 * direction, statuses, times and read receipt. It adds view extras in showTimer and an
 * ImageMessageBean. Every field starts null or zero, so readers must handle unset values.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.component_message.ui.message.bean.ImageMessageBean
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.ReadReceiptInfo

class ChatMessageItemBean {
    var readReceiptInfo: ReadReceiptInfo? = null
    var extra: String? = null
    var conversationType: Conversation.ConversationType? = null
    var content: MessageContent? = null
    var objectName: String? = null
    var messageDirection: Message.MessageDirection? = null
    var senderUserId: String? = null
    var receivedStatus: Message.ReceivedStatus? = null
    var sentStatus: Message.SentStatus? = null
    var receivedTime: Long = 0L
    var sentTime: Long = 0L
    var targetId: String? = null
    var messageId: Int = 0
    var uId: String? = null
    var showTimer: String? = null

    var imageMessBean: ImageMessageBean? = null
}
