/*
 * Parcelable gift record with every field nullable; popularity and wealth use BigDecimal to keep
 * decimal values exact.
 */
package com.jaldatix.android.commonlibrary.bean.inventory

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

@Parcelize
data class InventoryGiftBean (
    val id : Long?,
    val name : String?,
    val picUrl : String?,
    val diamondPrice : Int?,
    val mallId : Long?,
    val popularity : BigDecimal?,
    val wealth : BigDecimal?
) : Parcelable{
}
