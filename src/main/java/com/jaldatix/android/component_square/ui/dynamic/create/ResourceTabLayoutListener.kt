/*
 * Implements the resource tab layout callback with empty bodies, so state changes and slide
 * offsets reported by a ResourceTabLayout are received and ignored.
 */
package com.jaldatix.android.component_square.ui.dynamic.create

import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayout
import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayoutCallBack
import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayoutState

class ResourceTabLayoutListener : ResourceTabLayoutCallBack {

    override fun onStateChanged(view: ResourceTabLayout, oldState: ResourceTabLayoutState, newState: ResourceTabLayoutState) {
    }

    override fun onSlide(view: ResourceTabLayout, slideOffset: Float) {
    }

}
