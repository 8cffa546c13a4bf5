package com.jaldatix.android.commonlibrary.bean.config

import com.jaldatix.android.baselibrary.db.BubbleBean
import com.jaldatix.android.baselibrary.db.GameDecoBean
import com.jaldatix.android.baselibrary.db.GameEmoticonBean
import com.jaldatix.android.baselibrary.db.PendantBean

/**
 * Each list is nullable, so callers must handle null separately from an empty list.
 */
data class FancyBean(
        var AvatarFrame: List<PendantBean>? ,
        var ChatBubble: List<BubbleBean>? ,
        var GameDeco: List<GameDecoBean>? ,
        var GameEmoticon: List<GameEmoticonBean>?
)
