/*
 * Starts playing a feed's audio on tap. Both branches build the same DataSource from the audio URL
 * and feed id and give it to the helper's audio player; they differ only in how the row is
 * updated. Without an audio player helper nothing plays, yet in the adapter-less branch the play
 * button is still hidden.
 */
package com.jaldatix.android.component_square.comm.feed

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.view.audio.VoiceView
import com.jaldatix.android.media.entity.DataSource

class FeedAudioClick(val audioBean: AudioBean, val helper: FeedItemHelper, val audioView: ConstraintLayout, val audioCover: RelativeLayout, val voiceView: VoiceView, val audioPlay: ImageView, val bean: FeedBean) : (() -> Unit) {
    override fun invoke() {
        // With no adapter, this row updates its own views: it hides the play button and attaches
        // the player to audioCover.
        if (null == helper.feedAdapter) {
            //播放音频
            val dataSource = DataSource().apply {
                data = audioBean.url
                // id is set only when the feed has one; otherwise DataSource keeps its default.
                if (null != bean.id) {
                    id = bean.id!!
                }
            }
            helper.audioPlayerHelper?.playAudio(dataSource)
            audioPlay.gone()
            helper.audioPlayerHelper?.attachContainer(audioCover)
        } else {
            // let works on the adapter read here, so the rebind below uses that same adapter even
            // though playAudio runs in between.
            helper.feedAdapter?.let {
                //播放音频
                val dataSource = DataSource().apply {
                    data = audioBean.url
                    if (null != bean.id) {
                        id = bean.id!!
                    }
                }
                helper.audioPlayerHelper?.playAudio(dataSource)
                // With an adapter, the whole list is rebound after playback starts instead of
                // these views being changed directly.
                it.notifyDataSetChanged()
            }
        }
    }

}
