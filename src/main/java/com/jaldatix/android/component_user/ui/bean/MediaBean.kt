/*
 * Mutable holder for one album entry: its path, name, check flag, photo count, photo path list,
 * selected count and an optional Album; every field has a default.
 */
package com.jaldatix.android.component_user.ui.bean

import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album

class MediaBean {
    var filePath: String? = null// 所属相册路径
    var fileName: String? = null// 所属相册名字
    var isChecked: Boolean = false// 当前相册是否选中
    var fileCount: Long = 0// 相册包含的照片数量
    var fileList = ArrayList<String>()// 相册的所有照片的路径
    var selectNum: Int = 0//选中照片的数量
    var album: Album? = null//第三方相册  返回播放器bean
}
