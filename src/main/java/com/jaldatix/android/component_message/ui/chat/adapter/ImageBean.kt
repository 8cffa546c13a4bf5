package com.jaldatix.android.component_message.ui.chat.adapter

/**
 * Size of a sent image, kept as JSON in the ImageMessage extra so the chat can lay the bubble out
 * before the picture loads.
 */
data class ImageBean(val width: Int?, val height: Int?)
