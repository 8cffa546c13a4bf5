/*
 * Recording callbacks: one at start, one with the result Uri and duration.
 */
package com.jaldatix.android.component_message.utils

import android.net.Uri

interface IRecorderListener {
    fun startRecorder()

    fun completeRecorder(path: Uri,duration:Int)

}
