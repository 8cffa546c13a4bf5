package com.jaldatix.android.component_message.widget.resourcetablayout

/**
 *
 * 公共资源状态
 */
enum class ResourceTabLayoutState{
    /**
     * 正在拖动状态
     */
    STATE_DRAGGING,

    /**
     *  拖动完抬手，自动回弹还未出现在第一个状态，
     *  当状态从其他状态变回STATE_EXPANDED这个时候会经历这个状态
     */
    STATE_SETTLING,

    /**
     *  展开状态
     */
    STATE_EXPANDED,

    /**
     * 折叠状态
     */
    STATE_COLLAPSED,

    /**
     *  还没完全显示出来，就拖动到达隐藏布局
     */
    STATE_HIDDEN,

    /**
     *  还没完全显示出来，就拖动到隐藏状态，或者锚点状态(有布局展开到最大时与底部之间的高度)
     */
    STATE_ANCHORED
}
