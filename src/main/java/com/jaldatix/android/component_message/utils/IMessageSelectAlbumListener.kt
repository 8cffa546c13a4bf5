/*
 * Callback delivering the file paths of images picked from the album.
 */
package com.jaldatix.android.component_message.utils

interface IMessageSelectAlbumListener {
    //当选择相册
    fun selectListAlbum(pathList: List<String>)

}
