/*
 * Immutable user summary with four non-null fields, compared by value.
 */
package com.jaldatix.android.commonlibrary.bean.im

data class ShieldBean(
    val userId : Long,
    val userName : String,
    val avatarUrl : String,
    val gender : Int
)
