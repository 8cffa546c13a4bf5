/*
 * Each view registers one tick listener on whichever countdown it is bound to. Because a
 * CountdownTime holds just one tick listener, binding a row replaces the listener of the row that
 * showed that tag before.
 */
package com.jaldatix.android.component_message.widget.timer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows the seconds left of a game invite. setCountdownTime binds the view (a recycled list row)
 * to the countdown of tag, starting one of second seconds if none runs for it.
 */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TextView(context, attrs, defStyleAttr) {

    private var countdownTime: CountdownTime? = null

    private val tickListener = object : CountdownTime.OnTickListener {
        override fun onTick(time: CountdownTime) {
            // A countdown this view has left keeps its listener, as another row may hold it now.
            if (time === countdownTime) {
                text = time.timeText
            }
        }
    }

    fun setCountdownTime(second: Int, tag: String?) {
        if (tag == null) {
            countdownTime = null
            text = ""
            return
        }
        val time = CountdownTime.start(tag, second)
        time.setOnTickListener(tickListener)
        countdownTime = time
        // Text is set at once so a rebound row shows the remaining seconds before the next tick.
        text = time.timeText
    }
}
