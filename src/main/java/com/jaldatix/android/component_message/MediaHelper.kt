/*
 * Wraps one MediaPlayer: startPlay prepares it synchronously and starts it, and stopPlayer frees
 * it. startPlay runs stopPlayer first, so at most one player exists at a time.
 */
package com.jaldatix.android.component_message

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays one sound (e.g. the game result music) from a Uri. startPlay prepares and starts it;
 * stopPlayer stops and releases it. The listener, if given, hears when playback ends.
 */
class MediaHelper(private val context: Context?, private val uri: Uri, private val completionListener: MediaPlayer.OnCompletionListener?) {

    private var mediaPlayer: MediaPlayer? = null

    fun startPlay() {
        // Without a context nothing plays.
        if (context == null) return
        stopPlayer()
        try {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(context, uri)
                setOnCompletionListener(completionListener)
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure above, the partly built player is released.
            stopPlayer()
        }
    }

    fun stopPlayer() {
        mediaPlayer?.let {
            try {
                // isPlaying can throw in some player states; the catch lets release still run.
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        // Cleared so that later calls do nothing until the next startPlay.
        mediaPlayer = null
    }
}
