/*
 * Record that is not Parcelable; all fields are non-null, and both prices are Float.
 */
package com.jaldatix.android.commonlibrary.bean.inventory

data class InventoryListBean (
    val id : Long,
    val originalPrice : Float,
    val presentPrice : Float,
    val amount : Int,
    val name : String,
    val description : String,
    val picUrl : String
)
