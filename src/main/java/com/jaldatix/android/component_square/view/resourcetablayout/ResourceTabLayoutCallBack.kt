/*
 * Lets listeners follow the sheet, with slide offsets and old and new states delivered for each
 * ResourceTabLayout event.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

interface ResourceTabLayoutCallBack {
    fun onSlide(view: ResourceTabLayout, slideOffset: Float)
    fun onStateChanged(view: ResourceTabLayout ,oldState: ResourceTabLayoutState, newState: ResourceTabLayoutState)
}
