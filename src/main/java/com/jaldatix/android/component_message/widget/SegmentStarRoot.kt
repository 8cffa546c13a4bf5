package com.jaldatix.android.component_message.widget

/**
 * 升段动画链的根：每一步通过 parent 链回到这里，再由 parent 取得视图和对话框。
 */
internal class SegmentStarRoot(val parent: SegmentStarFrameListener)
