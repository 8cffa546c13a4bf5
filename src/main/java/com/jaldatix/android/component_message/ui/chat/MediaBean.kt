/*
 * Mutable model of one media folder, holding its Album, its selection flag and the MediaBean
 * entries for the items inside it.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album

class MediaBean {
    var fileName: String? = null  //文件夹名称
    var filePath: String? = null  //文件夹路径
    var fileCount: Long = 0L  //文件夹下媒体数量
    var isChecked: Boolean = false  //文件夹被选列表中被选中
    var album: Album? = null    //文件夹数据封装类
    var fileList: ArrayList<MediaBean> = arrayListOf()  //文件夹下的所有图片
}
