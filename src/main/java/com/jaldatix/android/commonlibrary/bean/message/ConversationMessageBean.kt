/*
 * Pairs two optional LatestOfficialMsgBean values; either may be null.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class ConversationMessageBean (
        val latestOfficialMsg:LatestOfficialMsgBean?,
        val latestMsgNotice:LatestOfficialMsgBean?
)
