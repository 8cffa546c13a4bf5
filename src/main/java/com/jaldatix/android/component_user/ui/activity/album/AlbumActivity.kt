/*
 * Lets the user pick images from the device's media albums, either one image that goes on to
 * cropping or several images returned to the caller. initData loads the folder list through
 * AlbumCollection, and the first folder's media is loaded into the grid through
 * AlbumMediaCollection. Tapping a folder swaps in a new media collection for that folder.
 * Selection changes, from the grid adapter or from the preview screen, go through setSelectTitle,
 * which stores chooseList, updates the confirm button and marks folders. The confirm button or a
 * camera capture then turns those items into a "choose_data" path list set as the result.
 */
package com.jaldatix.android.component_user.ui.activity.album

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.AlbumPreviewNewActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumCollection
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumMediaCollection
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.commonlibrary.weidgt.photo.camera.CameraUtils
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.adapter.album.AlbumFolderAdapter
import com.jaldatix.android.component_user.ui.adapter.album.AlbumPhotoAdapter
import com.jaldatix.android.component_user.ui.bean.MediaBean
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.File

import kotlinx.android.synthetic.main.user_activity_album.*
import org.jetbrains.anko.startActivity

class AlbumActivity : CommActivity() {

    override fun layoutResId(): Int = R.layout.user_activity_album

    override fun isNeedShowStatusBar(): Boolean = true

    private val mAlbumCollection: AlbumCollection by lazy {
        AlbumCollection()
    }
    private lateinit var mAlbum: Album
    private var chooseList: ArrayList<Item>? = null
    private var isCutImg = false

    companion object {
        /**
         * Opens the picker without expecting a result; type defaults to 0 (single pick and crop),
         * and since maxChooseSize and pageType are not passed, initView falls back to 9 and -1.
         */
        fun startActivity(context: Context, type: Int = 0, isCutImg: Boolean = false) {
            context.startActivity<AlbumActivity>("chooseType" to type, "isCutImg" to isCutImg)
        }
        /**
         * Multi-select launch (type defaults to 1) whose result comes back to the caller under
         * request code 9901 with the "choose_data" list.
         */
        fun startActivityForResult(context: Activity, type: Int = 1, maxSelectSize: Int = 9, pageType: Int = -1) {
            var intent = Intent(context, AlbumActivity::class.java)
            intent.putExtra("chooseType", type)
            intent.putExtra("maxChooseSize", maxSelectSize)
            intent.putExtra("pageType", pageType)
            context.startActivityForResult(intent, 9901)
        }
    }


    /**
     * 0:单选裁切头像，1:多选
     */
    private var mType = 0
    private var pageType = 0
    var photoSelected: ((List<Item>) -> Unit)? = null
    // 专辑集合
    private var mAlbumMediaCollection: AlbumMediaCollection = AlbumMediaCollection()
    private var mHeightRecyclerView = 0f

    private val mFolderList: MutableList<MediaBean> by lazy {
        ArrayList<MediaBean>()
    }

    private val mFolderAdapter: AlbumFolderAdapter by lazy {
        AlbumFolderAdapter(null)
    }

    /**
     * Lazy so that it is first built in initView, after mType has been read from the intent;
     * touching it earlier would build the adapter with the default type 0.
     */
    private val mFilesAdapter: AlbumPhotoAdapter by lazy {
        AlbumPhotoAdapter(mContext, mType)
    }
    private var mMaxChooseSize = 9

    override fun initView() {
        mType = intent.getIntExtra("chooseType", 0)
        mMaxChooseSize = intent.getIntExtra("maxChooseSize", 9)
        isCutImg = intent.getBooleanExtra("isCutImg", false)
        pageType = intent.getIntExtra("pageType", -1)
        mFilesAdapter.maxSelectSize = mMaxChooseSize
        // Single-pick mode has no confirm step, because picking an item goes straight to cropping.
        if (mType == 0)
            choose_confirm_tv.visibility = View.GONE
        else
            choose_confirm_tv.visibility = View.VISIBLE
        initFolderRecycler()
        initFilesRecycler()
        lv_album_phones_title_parent.click {
            // A negative offset means the folder panel is parked above the screen (set in
            // initFolderRecycler), so the tap opens it; otherwise the tap closes it.
            if (choose_media_recycler_folder.translationY < 0) {
                startAnimationDown()
            } else {
                startAnimationUp()
            }
        }
        iv_album_phones_recycler_close.click {
            finish()
        }
        //点击空布局
        choose_music_media.click {

        }
        //确定
        choose_confirm_tv.click {
            setResultData()
        }
    }

    /**
     * Turns each selected item's content URI into a file path; if nothing was ever selected,
     * chooseList is null and the result carries an empty list.
     */
    private fun setResultData() {
        var intent = Intent(mContext, MyAlbumActivity::class.java)
        var bundle = Bundle()
        val chooseStrList = arrayListOf<String>()
        chooseList?.forEach { s ->
            chooseStrList.add(PhotoMetadataUtils.getPath(s.contentUri))
        }
        bundle.putSerializable("choose_data", chooseStrList)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    /**
     * 专辑列表
     */
    private fun initFolderRecycler() {
        choose_media_recycler_folder.layoutManager = LinearLayoutManager(mContext)
        choose_media_recycler_folder.adapter = mFolderAdapter
        // Selecting a folder updates the header text, reloads the grid from that folder's Album,
        // and slides the panel closed.
        mFolderAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener() { base, view, position ->
            mFolderAdapter.setCurPosition(position)
            mFolderList[position].fileName?.let {
                setSelectTitle(it)
            }
            mFolderList[position].album?.let {
                getFilesData(it)
            }
            startAnimationUp()
        }
        // The panel height is only known after the first layout pass. The listener removes itself
        // after one call, so later layouts do not push the panel back up while it is open.
        choose_media_recycler_folder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mHeightRecyclerView = choose_media_recycler_folder.measuredHeight.toFloat()
                //放在屏幕上方
                choose_media_recycler_folder.translationY = -mHeightRecyclerView
                choose_media_recycler_folder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    fun showMaxPhotoToast() {
        // The pageType 0 message depends on whether the limit is below 9. pageType 1 states the
        // actual limit, and any other pageType (such as the default -1) shows nothing.
        if (pageType == 0) {
            if (mMaxChooseSize < 9) {
                toast("最多只能上传200张照片哦")
            } else {
                toast("一次最多可上传9张照片哦")
            }
        } else if (pageType == 1) {
            toast("最多只能选择${mMaxChooseSize}张图片")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only preview results replace the grid's selection and recount the title; every result is
        // then still passed to CameraUtils, which handles the camera's own request codes.
        if (AlbumPreviewNewActivity.isResultFromPreviewActivity(requestCode)) {
            val result = AlbumPreviewNewActivity.getResult(requestCode, resultCode, data)
            result?.let {
                mFilesAdapter.refreshSelected(result)
                setSelectTitle(result)
            }
        }
        CameraUtils.onActivityResult(requestCode, resultCode, data, mContext::class.java.name, mContext)
    }

    /**
     * 照片集合
     */
    private fun initFilesRecycler() {
        // Registers the listener that receives permission and capture outcomes; onDestroy clears
        // it again.
        CameraUtils.setMCameraListener(mOnCameraListener)
        choose_media_recycler_file.layoutManager = GridLayoutManager(mContext, 4)
        choose_media_recycler_file.addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp2px(1f), true, true))
        choose_media_recycler_file.adapter = mFilesAdapter
        mFilesAdapter.setSelectedChanged { list ->
            photoSelected?.invoke(list)
            setSelectTitle(list)
        }
        // The first callback handles a tapped media item and the second requests camera
        // permission, passing isCutImg through.
        mFilesAdapter.setItemClick({
            if (mType == 0) {
                CutImageActivity.startActivity(mContext, PhotoMetadataUtils.getPath(it.uri))
            } else {
                // mAlbum is set in getFilesData before any grid cursor is loaded, so it is
                // initialised by the time an item can be tapped.
                AlbumPreviewNewActivity.startActivity(mActivity, mAlbum, it, mFilesAdapter.getSelectedList(), mMaxChooseSize, pageType)
            }
        }, {
            CameraUtils.requestPermissionCamera(this, isCutImg)
        })
        mFilesAdapter.setMaxSelect {
            showMaxPhotoToast()
        }
    }

    /**
     * 设置选择后多少张,改主题颜色
     */
    @SuppressLint("SetTextI18n")
    private fun setSelectTitle(list: ArrayList<Item>) {
        // Kept as the current selection for setResultData and the camera path; the String overload
        // of this name only sets the header title.
        chooseList = list
        choose_confirm_tv.text = "确认  (${list.size})"
        if (!list.isNullOrEmpty()) {
            choose_confirm_tv.alpha = 1f
            choose_confirm_tv.isClickable = true
            mFolderAdapter.setSelect(true)
        } else {
            choose_confirm_tv.alpha = 0.4f
            choose_confirm_tv.isClickable = false
            mFolderAdapter.setSelect(false)
        }

        // Folders are matched only by the name of each selected file's parent directory, so two
        // directories with the same name both match.
        var pathList = arrayListOf<String>()
        list.forEach { item ->
            pathList.add(File(item.path).parentFile.name)
        }
        // A folder whose name appears in pathList gets selectNum raised by one on every call,
        // whatever the number of matching items; any other folder is reset to 0.
        mFolderAdapter.data.forEach { bean ->
            if (pathList.contains(bean.fileName)) {
                bean.selectNum = bean.selectNum + 1
            } else {
                bean.selectNum = 0
            }
        }
        mFolderAdapter.notifyDataSetChanged()
    }

    private var mOnCameraListener: CameraUtils.OnCameraListener? = object : CameraUtils.OnCameraListener {
        override fun onSuccess() {
            CameraUtils.openCamera(this@AlbumActivity)
        }

        override fun onAlbumPath(urlPath: String?) {
            urlPath?.let {
                if (mType == 0)//图片裁剪
                    CutImageActivity.startActivity(mContext, it)
                else {//多选：拍摄的图片放在首位返回
                    // The capture counts against the limit: with a limit of 9 and 9 already
                    // chosen, the toast is shown; with 8 chosen, the captured path is inserted at
                    // index 0 and 9 paths are returned.
                    if (mMaxChooseSize <= (chooseList?.size ?: 0))
                        showMaxPhotoToast()
                    else {
                        var intent = Intent(mContext, MyAlbumActivity::class.java)
                        var bundle = Bundle()
                        val chooseStrList = arrayListOf<String>()
                        chooseList?.forEach { s ->
                            chooseStrList.add(PhotoMetadataUtils.getPath(s.contentUri))
                        }
                        chooseStrList.add(0, it)
                        bundle.putSerializable("choose_data", chooseStrList)
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK, intent)
                        this@AlbumActivity.finish()
                    }
                }
            }
        }

        override fun onError() {
            toast("错误")
        }
    }


    override fun initData() {
        getFolderData()
    }

    /**
     * 获取专辑列表
     */
    private fun getFolderData() {
        mAlbumCollection.onCreate(this, object : AlbumCollection.AlbumCallbacks {
            override fun onAlbumLoad(cursor: Cursor) {
                // Each cursor row becomes one MediaBean appended to mFolderList, keeping the
                // cursor order; a closed cursor adds nothing.
                if (!cursor.isClosed) {
                    while (cursor.moveToNext()) {
                        val album = Album.valueOf(cursor)
                        val bean = MediaBean()
                        bean.fileName = album.displayName
                        bean.fileCount = album.count
                        bean.filePath = album.coverPath
                        bean.album = album
                        mFolderList.add(bean)
                    }
                }
                //初始化
                if (mFolderList.size > 0) {
                    mFolderList[0].fileName?.let {
                        setSelectTitle(it)
                    }
                    mFolderList[0].album?.let {
                        getFilesData(it)
                    }
                }
                mFolderAdapter.setNewData(mFolderList)
            }

            override fun onAlbumReset() {

            }
        })
        mAlbumCollection.loadAlbums()
    }

    private fun getFilesData(album: Album) {
        mAlbum = album
        // The previous collection is destroyed before a fresh one is created, so each folder
        // switch starts from a new loader whose cursor is swapped into the adapter.
        mAlbumMediaCollection.onDestroy()
        mAlbumMediaCollection = AlbumMediaCollection()
        mAlbumMediaCollection.onCreate(this, object : AlbumMediaCollection.AlbumMediaCallbacks {
            override fun onAlbumMediaLoad(cursor: Cursor) {
                mFilesAdapter.swapCursor(cursor)
            }

            override fun onAlbumMediaReset() {

            }
        })
        mAlbumMediaCollection.load(album, true)
    }

    private fun startAnimationUp() {
        // Runs only when the panel is fully open at offset 0. It slides the panel back to -height,
        // returns the grid to 0 and turns the arrow to 0 degrees, all together.
        if (choose_media_recycler_folder.translationY == 0f) {
            val folderAnim = ObjectAnimator.ofFloat(choose_media_recycler_folder, "translationY", choose_media_recycler_folder.translationY, -mHeightRecyclerView)
            val filesAnim = ObjectAnimator.ofFloat(choose_media_recycler_file, "translationY", choose_media_recycler_file.translationY, 0f)
            val arrowAnim = ObjectAnimator.ofFloat(choose_media_recycler_more, "rotation", choose_media_recycler_more.rotation, 0f)
            val set = AnimatorSet()
            set.playTogether(folderAnim, filesAnim, arrowAnim)
            set.start()
        }

    }

    private fun startAnimationDown() {
        // Runs only when the panel sits above the screen. It slides the panel to 0, pushes the
        // grid down by the same panel height so the two do not overlap, and turns the arrow to
        // -180 degrees.
        if (choose_media_recycler_folder.translationY < 0) {
            val folderAnim = ObjectAnimator.ofFloat(choose_media_recycler_folder, "translationY", choose_media_recycler_folder.translationY, 0f)
            val filesAnim = ObjectAnimator.ofFloat(choose_media_recycler_file, "translationY", choose_media_recycler_file.translationY, mHeightRecyclerView)
            val arrowAnim = ObjectAnimator.ofFloat(choose_media_recycler_more, "rotation", choose_media_recycler_more.rotation, -180f)
            val set = AnimatorSet()
            set.playTogether(folderAnim, filesAnim, arrowAnim)
            set.start()
        }
    }

    private fun setSelectTitle(title: String) {
        choose_media_recycler_title.text = title
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops both the activity's reference and the one held by CameraUtils, so the listener, an
        // inner object holding this activity, is not kept after destruction.
        mOnCameraListener = null
        CameraUtils.clearListener()
    }
}
