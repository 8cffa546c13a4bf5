/*
 * Named sheet states that ResourceTabLayout maps to and from its behavior's integer states, in
 * both getResourceTabLayoutState and setState.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

enum class ResourceTabLayoutState {
    /**
     * 拖拽
     */
    STATE_DRAGGING,
    /**
     * 自由滚动
     */
    STATE_SETTLING,
    /**
     * 完全展开
     */
    STATE_EXPANDED,
    /**
     * 固定折叠
     */
    STATE_COLLAPSED,
    /**
     * 完全隐藏
     */
    STATE_HIDDEN,
    /**
     * 锚点折叠
     */
    STATE_ANCHORED
}
