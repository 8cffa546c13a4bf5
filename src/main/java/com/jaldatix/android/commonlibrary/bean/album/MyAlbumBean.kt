/*
 * Holds one album entry as a numeric id, a userId and a url.
 */
package com.jaldatix.android.commonlibrary.bean.album

data class MyAlbumBean(
    val id: Int,
    val userId: Long,
    val url: String
)
