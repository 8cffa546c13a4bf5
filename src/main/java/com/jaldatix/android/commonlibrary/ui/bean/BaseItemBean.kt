/*
 * Wraps any payload with a mutable view-type number, which a multi-item adapter reads through
 * getItemType.
 */
package com.jaldatix.android.commonlibrary.ui.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BaseItemBean<T>(
        var type: Int,
        var bean: T) : MultiItemEntity {

    override fun getItemType(): Int {
        return type
    }


}
