/*
 * Switches a set of fragments sharing one container in a single transaction: the chosen fragment
 * is added on first use or shown again, and the others are hidden, not removed, so their state
 * survives.
 */
package com.jaldatix.android.baselibrary.extention

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Shows the fragment at index in the container (added the first time) and hides the others that are added.
 */
fun FragmentManager.showOnly(fragments: List<Fragment>, index: Int, containerId: Int) {
    val transaction = beginTransaction()
    fragments.forEachIndexed { i, fragment ->
        if (i == index) {
            // If index matches no position, nothing is shown and every added fragment is hidden.
            if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
        } else if (fragment.isAdded) {
            transaction.hide(fragment)
        }
    }
    // Allowing state loss lets the switch run after the activity saved its state.
    transaction.commitAllowingStateLoss()
}
