/*
 * Binds album folders with a cover, the name plus a file count, a tag icon and a current-folder
 * mark. setCurPosition moves the mark and redraws every row, while setSelect only stores the flag,
 * which shows on the next bind.
 */
package com.jaldatix.android.component_user.ui.adapter.album

import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.bean.MediaBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AlbumFolderAdapter(data:MutableList<MediaBean>?) : BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.user_item_album_folder,data) {
    fun setCurPosition(pos:Int){
        mCurPosition = pos
        notifyDataSetChanged()
    }
    var selected = false
    var mCurPosition = 0
    fun setSelect(b:Boolean){
        selected = b
    }
    override fun convert(helper: BaseViewHolder, item: MediaBean) {

        val folderImg = helper.getView<ImageView>(R.id.item_album_folder_bc)
        folderImg.load(item.filePath)
        val folderName = helper.getView<TextView>(R.id.item_album_folder_name)
        folderName.text = item.fileName+"（${item.fileCount})"
        val folderTag = helper.getView<ImageView>(R.id.item_album_folder_tag_img)
        // The tag shows for any folder with a positive selectNum, and for row 0 while selected is
        // true, even when that row's selectNum is 0.
        if(item.selectNum > 0){
            folderTag.show()
        }else if(selected&&helper.adapterPosition == 0){
            folderTag.show()
        }else{
            folderTag.gone()
        }
        val folderSelImg = helper.getView<ImageView>(R.id.ic_folder_select_img)
        // Only the row at mCurPosition shows the mark; the default 0 marks the first row.
        if(helper.adapterPosition == mCurPosition){
            folderSelImg.show()
        }else{
            folderSelImg.gone()
        }
    }
}
