/*
 * Runs a media picker with a photo grid, a video grid and a folder list that slides down over the
 * photos; both grids share one spacing decoration. initData reads the folders through the
 * repository, fills the folder adapter and loads the first folder's photos; tapping a folder
 * reloads the photo adapter from that album. Selection changes from the photo adapter are kept in
 * photoList, passed out through photoSelected and used to recount how many items are selected in
 * each folder. The host sends state back through updateMedia and refreshSelected, and camera
 * captures arrive in onActivityResult, which adds the new photo to the current selection.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.weidgt.photo.album.AlbumPreviewNewActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.MediaGridInset
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.LocalFolderBean
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.commonlibrary.weidgt.photo.camera.CameraUtils
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.repository.LocalMediaRepository
import com.jaldatix.android.component_square.ui.dynamic.create.adapter.FolderAdapter
import com.jaldatix.android.component_square.ui.dynamic.create.adapter.PhotoAdapter
import com.jaldatix.android.component_square.ui.dynamic.create.adapter.VideoAdapter
import com.blankj.utilcode.util.SizeUtils

import java.io.File

import kotlinx.android.synthetic.main.square_fragment_photoandvideo.*

import org.jetbrains.anko.setTextColorResource

class PhotoVideoFragment: CommFragment() {
    companion object{
        fun newInstance() = PhotoVideoFragment()
    }

    override fun getContentLayout() = R.layout.square_fragment_photoandvideo

    private val folderAdapter = FolderAdapter()
    private val folderList: ArrayList<LocalFolderBean> = ArrayList()
    /**
     * Set in initData to the first folder's album and replaced on each folder tap; passed to the
     * preview activity when a photo is tapped.
     */
    private var currentAlbum: Album? = null
    private var photoAdapter: PhotoAdapter? = null
    private val videoAdapter = VideoAdapter()
    private val mediaRepository = LocalMediaRepository()
    /**
     * Last selection reported by the photo adapter, null until the first change; it is copied into
     * a new list before being passed on, so receivers never get this reference.
     */
    private var photoList: List<Item>? = null

    override fun initView(root: View?) {

        photoAdapter = PhotoAdapter(mContext)

        // The photo tab does three jobs: if the video grid is showing, it switches back to photos
        // and reloads the folder adapter's selected album; otherwise it opens or closes the folder
        // list, depending on whether that list is visible.
        square_photoAndVideo_ll_photo.click(){
            if(square_photoAndVideo_rv_video.visibility == View.VISIBLE){
                square_photoAndVideo_rv_video.gone()
                square_photoAndVideo_iv_folderArr.show()
                square_photoAndVideo_tv_photo.setTextColorResource(R.color.c_9b8ae5)
                square_photoAndVideo_tv_video.setTextColorResource(R.color.c_a3a3a3)
                // When the folder adapter has no selected album, nothing reloads and the photo
                // grid keeps what it already shows.
                val folder  = folderAdapter.selectedAlbum
                folder?.apply {
                    mediaRepository.loadPhoto(activity!!,this,photoAdapter!!)
                }
            }else if(square_photoAndVideo_rv_folder.visibility == View.VISIBLE){
                hideFolderList()
            }else{
                showFolderList()
            }
        }

        square_photoAndVideo_tv_video.click {
            showVideoList()
        }

        // Choosing a folder makes it the current album, refills the photo grid from it, and slides
        // the list away.
        folderAdapter.setItemClick {
            currentAlbum = it
            mediaRepository.loadPhoto(activity!!,currentAlbum!!,photoAdapter!!)
            hideFolderList()
        }

        square_photoAndVideo_rv_folder.layoutManager = LinearLayoutManager(mContext)
        square_photoAndVideo_rv_folder.adapter = folderAdapter


        // Both grids use four columns and share the same decoration instance, with 2 dp converted
        // to pixels for the gaps.
        val spanCount = 4
        //图片间隔
        val itemDecoration = MediaGridInset(
            spanCount,
            SizeUtils.dp2px(2f),
            false)


        photoAdapter?.setCameraClick {
            cameraClick?.invoke()
        }

        // Opens the preview with the current album, the tapped item and a copy of the present
        // selection.
        photoAdapter?.setItemClick {
            val selectedList = ArrayList<Item>()
            photoList?.apply {
                this.forEach {
                    selectedList.add(it)
                }
            }
            AlbumPreviewNewActivity.startActivity(mActivity,currentAlbum!!,it,selectedList)
        }

        // Each selection change is stored, passed to the host, then used to rebuild the per-folder
        // selected counts.
        photoAdapter?.setSelectedChanged {
            photoList = it
            photoSelected?.invoke(it)
            val selectedList = ArrayList<Item>()
            photoList?.apply {
                this.forEach {
                    selectedList.add(it)
                }
            }
            setSelectedNum(selectedList)
        }

        //图片
        square_photoAndVideo_rv_photo.setHasFixedSize(true)
        square_photoAndVideo_rv_photo.layoutManager = GridLayoutManager(mContext,spanCount)
        square_photoAndVideo_rv_photo.addItemDecoration(itemDecoration)
        square_photoAndVideo_rv_photo.adapter = photoAdapter

        // The checks run in order, so when photos and a video are both flagged, the photo message
        // wins; videoClick fires only when no other media is chosen.
        videoAdapter.itemClick = {
            if(hasPhoto){
                mContext.toast("照片与视频无法同时选择")
            }else if(hasAudio){
                mContext.toast("语音与视频无法同时选择")
            }else if(hasVideo){
                mContext.toast("最多只能选择一个视频哦~")
            }else{
                videoClick?.invoke(it)
            }
        }
        //视频
        square_photoAndVideo_rv_video.setHasFixedSize(true)
        square_photoAndVideo_rv_video.layoutManager = GridLayoutManager(mContext,spanCount)
        square_photoAndVideo_rv_video.addItemDecoration(itemDecoration)
        square_photoAndVideo_rv_video.adapter = videoAdapter

    }

    override fun initData() {
        // The cursor is walked from its first row, adding one LocalFolderBean per row to
        // folderList.
        mediaRepository.loadFolder(activity!!,{
            it.moveToFirst()
            if (!it.isClosed) {
                do {
                    val folderBean = LocalFolderBean(it)
                    folderList.add(folderBean)
                } while (it.moveToNext())
            }
            folderAdapter.setData(folderList)
            // With at least one folder, the first becomes the current album and its photos load,
            // and the folder list is hidden so the photo grid shows first.
            if(folderList.isNotEmpty()) {
                currentAlbum = folderList[0].getAlbum()
                mediaRepository.loadPhoto(activity!!, currentAlbum!!, photoAdapter!!)
                square_photoAndVideo_rv_folder.gone()
            }

        },{

        })

    }

    var photoSelected: ((List<Item>) -> Unit)? = null
    var cameraClick: (() -> Unit)? = null
    var videoClick:((Item) -> Unit)? = null
    /**
     * Set only through updateMedia; read by the video tap handler to refuse mixed media.
     */
    var hasPhoto = false
    var hasAudio = false
    var hasVideo = false

    //设置文件夹选中数量
    private fun setSelectedNum(selectedList: ArrayList<Item>){
        // Counts are reset to zero, then each selected item's file path is found; if the file
        // exists, its parent directory name is matched against every folder name and each match
        // adds one.
        folderList.forEach {
            it.setSelectedNum(0)
        }

        selectedList.forEach {
            val  path = PhotoMetadataUtils.getPath(it.uri)
            path?.apply {
                val file = File(this)
                if(file.exists()){
                    // Example: two picks in a directory named Camera and one in Screenshots give
                    // Camera 2 and Screenshots 1; two folders sharing a name would both be
                    // counted.
                    file.parentFile.name?.apply {
                        folderList.forEach {
                            if(it.getFolderName() == this){
                                it.setSelectedNum(it.getSelectedNum() + 1)
                            }
                        }
                    }
                }
            }
        }
        // The recounted list is pushed back so the folder rows can show their numbers.
        folderAdapter.setData(folderList)
    }
    // 动画效果
    private val inListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        // Shown at the start so the list is visible while it slides in.
        override fun onAnimationStart(animation: Animator?) {
            square_photoAndVideo_rv_folder.show()
        }
    }
    private  val outListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        // Hidden only after the slide-out ends, so the motion stays visible.
        override fun onAnimationEnd(animation: Animator?) {
            square_photoAndVideo_rv_folder.gone()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }
    private fun showFolderList() {
        // Slides in from one photo-grid height above its place; with a 1200 px grid it moves from
        // -1200 to 0 over 300 ms, and the arrow turns 180 degrees.
        val animationTopIn = ObjectAnimator.ofFloat(square_photoAndVideo_rv_folder, "translationY",-square_photoAndVideo_rv_photo.height.toFloat(),  0f)
        animationTopIn.setDuration(300)
        animationTopIn.addListener(inListener)
        animationTopIn.start()
        square_photoAndVideo_iv_folderArr.setRotation(180f)
    }

    private fun hideFolderList() {
        // The reverse move, from 0 back to minus the grid height, with the arrow reset to 0
        // degrees.
        val animationTopOut = ObjectAnimator.ofFloat(square_photoAndVideo_rv_folder, "translationY", 0f, -square_photoAndVideo_rv_photo.height.toFloat())
        animationTopOut.setDuration(300)
        animationTopOut.addListener(outListener)
        animationTopOut.start()
        square_photoAndVideo_iv_folderArr.setRotation(0f)
    }

    private fun showVideoList(){
        // Videos load once, when the adapter has no cursor yet, and always from the first folder's
        // album rather than currentAlbum; with no folders the grid is shown empty.
        if(videoAdapter.getCursor() == null && folderList.isNotEmpty()){
            mediaRepository.loadVideo(activity!!, folderList[0].getAlbum(), videoAdapter)
        }
        square_photoAndVideo_rv_video.show()
        square_photoAndVideo_iv_folderArr.gone()
        square_photoAndVideo_tv_photo.setTextColorResource(R.color.c_a3a3a3)
        square_photoAndVideo_tv_video.setTextColorResource(R.color.c_9b8ae5)
    }

    //外部调用刷新已选中的图片
    fun refreshSelected(list: List<Item>){
        // Lets the host sync the photo grid's marks with a selection changed elsewhere, such as in
        // the preview.
        photoAdapter?.refreshSelected(list)
    }

    /**
     * Stores all three flags for the video checks, but the photo adapter receives only the video
     * and audio flags.
     */
    fun updateMedia(hasPhoto: Boolean,hasVideo: Boolean,hasAudio: Boolean){
        this.hasPhoto = hasPhoto
        this.hasAudio = hasAudio
        this.hasVideo = hasVideo
        photoAdapter?.setHasOtherMedia(hasVideo,hasAudio)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only camera request codes are handled here; any others go to the superclass.
        if(CameraUtils.isFromCapture(requestCode)){
            val  path = CameraUtils.getTakePhotoFilePath(requestCode,resultCode)
            path?.apply {
                var options = BitmapFactory.Options()
                // Decoding bounds only reads the image's width and height without loading its
                // pixels.
                options.inJustDecodeBounds = true
                options.inSampleSize = 1
                BitmapFactory.decodeFile(this,options)
                var width = options.outWidth
                var height = options.outHeight

                val uri = Uri.parse(path)
                val item = Item(uri,width,height)
                // The new selection is the stored photoList plus the captured photo, sent both to
                // the host and to the photo grid.
                val selectedList = ArrayList<Item>()
                photoList?.apply {
                    this.forEach {
                        selectedList.add(it)
                    }
                }
                selectedList.add(item)
                photoSelected?.invoke(selectedList)
                refreshSelected(selectedList)
            }

        }else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
