/*
 * Pairs an integer id with a bio text string.
 */
package com.jaldatix.android.commonlibrary.bean.personal

data class RecommendBioBean(
    val id: Int,
    val content: String,

)
