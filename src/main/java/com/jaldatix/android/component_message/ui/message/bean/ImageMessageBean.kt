/*
 * Holds an image message's path, pixel size and progress.
 */
package com.jaldatix.android.component_message.ui.message.bean

class ImageMessageBean {
    var progress = 0
    var path = ""
    var boolean = true
    var width = 0
    var height = 0
}
