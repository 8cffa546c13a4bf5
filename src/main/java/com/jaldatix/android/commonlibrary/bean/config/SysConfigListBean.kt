/*
 * Wraps this package's Map class in a single field named map.
 */
package com.jaldatix.android.commonlibrary.bean.config

data class SysConfigListBean(
        val map: Map
)
