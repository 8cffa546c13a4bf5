/*
 * Describes the decoration catalogue as four lists (avatar frames, chat bubbles, game decorations
 * and emoticons). Gson reads them from capitalised JSON keys.
 */
package com.jaldatix.android.commonlibrary.bean.config

import com.google.gson.annotations.SerializedName
import com.jaldatix.android.baselibrary.db.BubbleBean
import com.jaldatix.android.baselibrary.db.GameDecoBean
import com.jaldatix.android.baselibrary.db.GameEmoticonBean
import com.jaldatix.android.baselibrary.db.PendantBean

data class FancyBean(
        @SerializedName("AvatarFrame") var avatarFrame: List<PendantBean>? ,
        @SerializedName("ChatBubble") var chatBubble: List<BubbleBean>? ,
        @SerializedName("GameDeco") var gameDeco: List<GameDecoBean>? ,
        @SerializedName("GameEmoticon") var gameEmoticon: List<GameEmoticonBean>?
)
