/*
 * Starts audio playback for a feed item when invoked as a click handler, then asks the item
 * callback to refresh the list.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.view.audio.VoiceView
import com.jaldatix.android.media.entity.DataSource

class AudioPlayClickAction(private val audioBean: AudioBean, private val helper: FeedItemHelper, private val audioView: ConstraintLayout, private val audioCover: RelativeLayout, private val audioPlay: ImageView, private val voiceView: VoiceView, private val bean: FeedBean) : () -> Unit {
    override fun invoke() {
        // A new DataSource is built on every click from the audio URL, and the feed id is attached
        // only when it is non-null, converted with toLong.
        val source = DataSource()
        source.setData(audioBean.url)
        bean.id?.let {
            source.setId(it.toLong())
        }
        // Both the player helper and the callback use safe calls, so if either is null that step
        // is skipped without an error.
        helper.audioPlayerHelper?.playAudio(source)
        helper.callback?.notifyDataSetChange()
    }
}
