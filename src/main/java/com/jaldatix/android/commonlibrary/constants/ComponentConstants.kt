/*
 * Holds the string identifiers used across components, one nested interface per component, each
 * with a COMPONENT_NAME plus ACTION_ and KEY_ strings. Values keep the component_name_, action_
 * and key_ prefixes on lower-case words, with one exception noted below, and no two values in the
 * file are equal, so each string maps back to a single constant. Members are const vals in
 * companion objects, read as ComponentConstants.User.ACTION_SETTING; Kotlin inlines const values
 * into the code that reads them, so changing one takes effect only where callers are rebuilt.
 */
package com.jaldatix.android.commonlibrary.constants

/**
 * The outer interface has no members of its own and only namespaces the seven groups Main, User,
 * Square, MessageChat, Game, Mall and Play.
 */
interface ComponentConstants{

    interface Main{
        companion object{
            /**
             * Every group's COMPONENT_NAME starts with component_name_ and none repeats, so it
             * tells the groups apart.
             */
            const val COMPONENT_NAME="component_name_main"
            const val ACTION_OPEN_WEB="action_open_web"
            const val KEY_WEB_PAGE_NAME="key_web_page_name"
            const val ACTION_RESTART_APP="action_restart_app"
            const val ACTION_OPEN_MAIN="action_open_main"
            /**
             * The identifier ends in MESSGAE while its value ends in message, so searching the
             * source for the value's spelling will not find references to the identifier.
             */
            const val KEY_MATCH_PUSH_MESSGAE="key_match_push_message"
        }
    }

    interface User{
        companion object{
            const val COMPONENT_NAME="component_name_user"
            const val ACTION_OPEN_LOGIN="action_open_login"
            const val ACTION_SETTING="action_setting"
            const val ACTION_CHOOSE_ALBUM="action_choose_album"
            const val KEY_CHOOSE_TYPE="key_choose_type"
            const val ACTION_EDIT_INFO="action_edit_info"
            const val ACTION_HOME_PAGE="action_home_page"
            const val KEY_HOME_PAGE_USER_ID="key_home_page_user_id"
            const val ACTION_BIND_PHONE="action_bind_phone"
            const val ACTION_BIND_ACCOUNT="action_bind_account"
            const val ACTION_SIGN="action_sign"
            const val ACTION_USER_ALBUM="action_user_album"
            const val ACTION_ADD_FRIEND="action_add_friend"
            const val ACTION_WALLET="action_wallet"
            const val ACTION_CUT_IMAGE="action_cut_image"
            const val KEY_CUT_IMAGE_URL="key_cut_image_url"
            const val ACTION_SUGGESTION="action_suggestion"
        }
    }

    interface Square{
        companion object{
            const val COMPONENT_NAME="component_name_square"
            const val ACTION_HEARTBEAT="action_heartbeat"
            const val ACTION_FEED_DETAIL="action_feed_detail"
            const val KEY_FEED_ID="key_feed_id"
            const val ACTION_FEED_RELEASE="action_feed_release"
            const val ACTION_FEED_CITY="action_feed_city"
            const val KEY_CITYCODE="key_citycode"
            /**
             * As in MessageChat and Play, the fragment action and its key share one suffix.
             */
            const val ACTION_SQUARE_FRAGMENT="action_square_fragment"
            const val KEY_SQUARE_FRAGMENT="key_square_fragment"
            const val KEY_FEED_COMMENT_ID="key_feed_comment_id"
            const val KEY_FEED_KEYBOARD_ISSHOW="key_feed_keyboard_isshow"
            const val ACTION_TOPIC_DETAIL="action_topic_detail"
            /**
             * Alone among the keys, this value begins with upper-case KEY_; string equality is
             * case-sensitive, so a literal key_topic_id would not match it.
             */
            const val KEY_TOPIC_ID="KEY_topic_id"
        }
    }

    interface MessageChat{
        companion object{
            /**
             * The value says message rather than message_chat, so it does not mirror the interface
             * name as the other groups' values do.
             */
            const val COMPONENT_NAME="component_name_message"
            /**
             * Here and in the dynamic-activity action further down, the identifier is spelled
             * MESAGE while the value is spelled message.
             */
            const val ACTION_START_MESAGE_CHAT_ACTIVITY="action_start_message_chat_activity"
            const val KEY_MESSAGE_FROMWAY="key_message_fromway"
            const val KEY_MESSAGE_USER_FEED_BEAN="key_message_user_feed_bean"
            const val KEY_MESSAGE_USER_TARGET_ID="key_message_user_target_id"

            const val KEY_MESSAGE_GAME_GAME_RESULT="key_message_game_game_result"
            const val KEY_MESSAGE_GIFT_BEAN="key_message_gift_bean"
            /**
             * The identifier ends in GIFY but the value ends in gift.
             */
            const val ACTION_START_MESSAGE_CHAT_SEND_GIFY="action_start_message_chat_send_gift"
            const val ACTION_INIT_RONG_IM="action_init_rong_im"
            const val KEY_MESSAGE_GAME_MATCH_BEAN="key_message_game_match_bean"
            const val ACTION_IM_LOGIN_OUT="action_im_login_out"
            const val KEY_MESSAGE_START_FRAGMENT="key_message_start_fragment"
            const val ACTION_START_MESSAGE_CHAT_GAME_CLOSE_ACTIVITY="action_start_message_chat_game_close_activity"
            const val ACTION_LOGIN_INIT_FRAGMENT="action_login_init_fragment"
            const val ACTION_MESSAGE_CONTACT_ACTIVITY="action_message_contact_activity"
            const val ACTION_MESSAGE_FRAGMENT="action_message_fragment"
            const val KEY_MESSAGE_FRAGMENT="key_message_fragment"
            const val ACTION_START_MESAGE_CHAT_DYNAMIC_ACTIVITY="action_start_message_chat_dynamic_activity"
            /**
             * This action and the key below differ only by their action_ and key_ prefixes, the
             * same pairing as the fragment action and key above.
             */
            const val ACTION_MESSAGE_TOTAL_UNREAD_COUNT="action_message_total_unread_count"
            const val KEY_MESSAGE_TOTAL_UNREAD_COUNT="key_message_total_unread_count"

        }
    }

    interface Game{
        companion object{
            const val COMPONENT_NAME="component_name_game"
            const val ACTION_GAME_START="action_game_start"
            const val ACTION_GAME_RESTART="action_game_restart"
            const val KEY_GAME_FROM_MESSAGE_TARGET="key_game_from_message_target"
            const val KEY_GAME_FROM="key_game_from"
            const val ACTION_GAME_DOWNLOAD_STOPALL="action_game_download_stopall"
            const val KEY_GAME_URL="key_game_url"
            const val KEY_GAME_ALIAS="key_game_alias"
            const val KEY_GAME_CALLBACK="key_game_callback"
            const val ACTION_GAME_ISGAMING="action_game_isgaming"
            const val KEY_GAME_ISGAMING="key_game_isgaming"
            const val KEY_MATCH_GAME_BEAN="key_match_game_bean"
            const val KEY_GAME_HASDOWNLOAD="key_game_hasdownload"
            const val ACTION_GAME_CHECKGAME="action_game_checkgame"
            const val KEY_CURRENT_ISGAME="key_current_isgame"
            const val ACTION_GAME_CURRENT_ISGAME="action_game_current_isgame"
        }
    }

    interface Mall{
        companion object{
            const val COMPONENT_NAME="component_name_mall"
            const val ACTION_MALL_BUYDIALOG="action_mall_buydialog"
            const val KEY_MALL_GOODSBEAN="key_mall_goodsbean"
            const val KEY_MALL_CALLBACK="key_mall_callback"
            const val ACTION_MALL_START="action_mall_start"
            const val KEY_MALL_DIALOG_BUY="key_mall_dialog_buy"

        }
    }

    interface Play{
        companion object{
            const val COMPONENT_NAME="component_name_play"
            const val ACTION_SOUL_MATCH="action_soul_match"
            const val ACTION_GAME_MATCHING="action_game_matching"
            const val ACTION_PLAY_FRAGMENT="action_play_fragment"
            const val KEY_PLAY_FRAGMENT="key_play_fragment"
            /**
             * These four Play keys share the key_game_ prefix with keys in Game, though no full
             * value is repeated between the two groups.
             */
            const val KEY_GAME_NAME="key_game_name"
            const val KEY_GAME_TYPE="key_game_type"
            const val KEY_GAME_ID="key_game_id"
            const val KEY_GAME_RANK_PIC="key_game_rank_pic"
        }
    }

}
