/*
 * Appends an image query asking for width w, height h, JPEG at quality 100.
 */
package com.jaldatix.android.component_message.utils

class QiImageUtils {
    companion object {

        fun getUri(url: String, w: Int, h: Int): String {
            return url + "?imageView2/2/w/" + w + "/h/" + h + "/format/jpg/q/100"
        }
    }
}
