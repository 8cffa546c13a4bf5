/*
 * Type tags that identify chat message kinds, grouped under MESSAGE; the RC: values are the tags
 * of Rong IM's built-in text, image and voice messages, and the MD: values tag custom ones.
 */
package com.jaldatix.android.component_message.utils

interface StringMessageConstants {

    interface MESSAGE {
        companion object {
            const val TXT_MSG = "RC:TxtMsg"
            const val IMG_MSG = "RC:ImgMsg"
            /**
             * Tags are compared as exact strings, so prefix and casing must match the sender's
             * tag.
             */
            const val MATCH_GAME_MESSAGE = "MD:MatchGameMessage"
            const val GAME_MESSAGE = "MD:GameMessage"
            const val ADD_INTIMACY_MESSAGE = "MD:AddIntimacyMessage"
            const val CHAT_PROMPT_MESSAGE = "MD:ChatPromptMessage"
            const val CHAT_GAME_STATUS_MESSAGE_TEMP = "MD:ChatGameStatusMessageTemp"
            /**
             * Voice message tag; order within this list carries no meaning.
             */
            const val VC_MSG = "RC:VcMsg"
            const val CHAT_GIFT_MESSAGE = "MD:ChatGiftMessage"
            const val CHAT_MOMENT_MESSAGE = "MD:ChatMomentMessage"
            const val CHAT_USER_INFO_MESSAGE = "MD:ChatUserInfoMessage"
            const val CHAT_SYS_MESSAGE = "MD:ChatSysMessage"
            const val NEW_GAME_SEASON_NOTIFY = "MD:NewGameSeasonNotify"
            const val SOUL_MATCH_MESSAGE = "MD:SoulMatchMessage"
            const val FOLLOW_RED_DOT_MESSAGE = "MD:FollowRedDotMessage"
            const val PURCHASE_SUCCESS = "MD:PurchaseSuccess"
        }

    }
}
