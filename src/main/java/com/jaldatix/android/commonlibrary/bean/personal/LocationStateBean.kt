/*
 * Wraps a single integer state code in a data class compared by value.
 */
package com.jaldatix.android.commonlibrary.bean.personal

data class LocationStateBean(
    val state: Int
)
