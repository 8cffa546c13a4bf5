/*
 * Lets the user pick local photos to send in a chat, with a four-column photo grid and a folder
 * list that slides down over it. initData reads the folders through LocalMediaRepository into
 * folderAdapter and loads the first folder's photos into photoAdapter. Tapping a folder reloads
 * the grid and slides the list away. Each change in selection rebuilds filePathList from the
 * items' content URIs and enables or disables the send button, which passes the paths to
 * iMessageSelectAlbumListener. Camera captures reach the same listener through mOnCameraListener,
 * and onActivityResult feeds results from the preview screen and the camera back in.
 */
package com.jaldatix.android.component_message.ui.chat.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.weidgt.photo.album.AlbumPreviewNewActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.MediaGridInset
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.LocalFolderBean
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.commonlibrary.weidgt.photo.camera.CameraUtils
import com.jaldatix.android.component_message.LocalMediaRepository
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageFolderModel
import com.jaldatix.android.component_message.di.kodeinMessagePhoneModel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageFolderAdapter
import com.jaldatix.android.component_message.ui.chat.adapter.MessagePhotoAdapter
import com.jaldatix.android.component_message.utils.IMessageSelectAlbumListener
import com.blankj.utilcode.util.SizeUtils

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MessageAlbumFragment : CommFragment() {


    companion object {
        /**
         * Creates the fragment with no arguments, so callers set iMessageSelectAlbumListener and
         * relationship on the returned instance.
         */
        fun getInstance(): MessageAlbumFragment {
            return MessageAlbumFragment()
        }
    }

    /**
     * Gets the selected path list from the send button and a one-element list from the camera;
     * while it is null, sending still clears the selection.
     */
    var iMessageSelectAlbumListener: IMessageSelectAlbumListener? = null
    /**
     * Only the value 3 allows the camera and sending; any other value shows a toast instead, and
     * the send button also clears the selection.
     */
    var relationship = 0//与好友的关系

    /**
     * Gets one LocalFolderBean appended for each cursor row in initData and is then handed to
     * folderAdapter.
     */
    private val folderList: ArrayList<LocalFolderBean> = ArrayList()
    /**
     * Both adapters are resolved from the kodein container below on first access, which happens in
     * initView.
     */
    private val folderAdapter: MessageFolderAdapter by instance()
    private val photoAdapter: MessagePhotoAdapter by instance()

    private val mediaRepository = LocalMediaRepository()

    override fun getContentLayout(): Int = R.layout.message_fragment_album_message


    /**
     * Kodein.lazy defers building the container until the first instance() lookup, so the imported
     * modules are read only then.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessagePhoneModel)
        import(kodeinMessageFolderModel)
    }
    override fun initView(root: View?) {
        val spanCount = 4
        // The inset uses the same span count as the grid so spacing lines up with the 4 columns,
        // with a 1dp gap.
        val itemDecoration = MediaGridInset(spanCount, SizeUtils.dp2px(1f), false)
        requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_photo).apply {
            layoutManager = GridLayoutManager(mContext, spanCount)
            adapter = photoAdapter
            addItemDecoration(itemDecoration)
            setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = folderAdapter
        }
        requireView().findViewById<LinearLayout>(R.id.message_chat_photo_ll_photo).click {
            // The current visibility decides the direction, because the list becomes VISIBLE when
            // the show animation starts and GONE only when the hide animation ends.
            if (requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder).visibility == View.VISIBLE) {
                hideFolderList()
            } else {
                showFolderList()
            }
        }
        folderAdapter.setItemClick {
            // Loads the clicked folder's photos into photoAdapter, replacing the grid's contents.
            mediaRepository.loadPhoto(activity as FragmentActivity, it, photoAdapter)
            hideFolderList()
        }
        photoAdapter.apply {
            // The first callback opens the preview for the current folder, the clicked item and
            // the current selection, and the result comes back through onActivityResult. The
            // second handles the camera entry.
            setItemClick({
                AlbumPreviewNewActivity.startActivity(
                    mActivity,
                    folderAdapter.selectedAlbum!!,
                    it,
                    photoAdapter.getSelectedList()
                )
            }, {
                //拍照
                if (relationship == 3) {
                    CameraUtils.requestPermissionCamera(mActivity as CommActivity,false)
                } else {
                    mActivity.toast("成为好友后才能发送图片")
                }
            })
        }
        // Rebuilds the path list from the full selection on every change. Selecting two photos
        // gives two paths and enables the send button; clearing the selection empties it and
        // disables the button.
        photoAdapter.setSelectedChanged {
            if (it.size > 0) {
                filePathList.clear()
                for (alum in it) {
                    filePathList.add(PhotoMetadataUtils.getPath(alum.contentUri))
                }
            } else {
                filePathList.clear()
            }
            slelectAlbum(filePathList.size)
        }
        // The send button starts disabled until something is selected.
        slelectAlbum(0)
        requireView().findViewById<TextView>(R.id.tv_message_chat_select_album).click {
            if (relationship == 3) {
                if (iMessageSelectAlbumListener != null) {
                    iMessageSelectAlbumListener?.selectListAlbum(filePathList)
                }
                // filePathList is also cleared directly, so the next send does not depend on
                // clearSelected triggering the selection callback.
                photoAdapter.clearSelected()
                filePathList.clear()
            } else {
                photoAdapter.clearSelected()
                filePathList.clear()
                mActivity.toast("成为好友后才能发送图片")
            }

        }
    }

    /**
     * Any count above zero enables the button and gives it the active background; zero disables it
     * and gives it the grey background.
     */
    private fun slelectAlbum(value: Int) {
        if (value > 0) {
            requireView().findViewById<TextView>(R.id.tv_message_chat_select_album).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_message_chat_select_album).background =
                mContext.resources.getDrawable(R.drawable.shape_message_chat_item_right_8dp_a28dff)
        } else {
            requireView().findViewById<TextView>(R.id.tv_message_chat_select_album).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_message_chat_select_album).background =
                mContext.resources.getDrawable(R.drawable.shape_message_chat_album_e6e6e6)
        }
    }

    override fun initData() {
        // Registers the camera listener first, so later CameraUtils callbacks from the permission
        // request and capture reach mOnCameraListener.
        CameraUtils.setMCameraListener(mOnCameraListener)
        // The first callback receives a cursor of folders; the second callback does nothing.
        mediaRepository.loadFolder(activity as FragmentActivity, {
            // Steps from the first row and builds one LocalFolderBean per row, stopping when
            // moveToNext returns false.
            it.moveToFirst()
            if (!it.isClosed) {
                while (true) {
                    val folderBeanNew = LocalFolderBean(it)
                    folderList.add(folderBeanNew)
                    if (!it.moveToNext()) {
                        break
                    }
                }
            }
            folderAdapter.setData(folderList)
            // With no folders, the photo grid stays empty.
            if (folderList.isNotEmpty()) { //默认加载第一个文件夹
                mediaRepository.loadPhoto(activity as FragmentActivity, folderList[0].album, photoAdapter)
            }
        }, {
        })
    }

    /**
     * 照片
     */
    val filePathList: ArrayList<String> = ArrayList()
    /**
     * onSuccess opens the camera. onAlbumPath ignores a null path; otherwise it clears the grid
     * selection and sends only the captured path, with no relationship check at this step.
     */
    private val mOnCameraListener = object : CameraUtils.OnCameraListener {
        override fun onSuccess() {
            CameraUtils.openCamera(mActivity as CommActivity)
        }

        override fun onAlbumPath(urlPath: String?) {
            if (urlPath != null) {
                photoAdapter.clearSelected()
                if (iMessageSelectAlbumListener != null) {
                    val params: List<String> = mutableListOf(urlPath)
                    iMessageSelectAlbumListener?.selectListAlbum(params)
                }
            }
        }

        override fun onError() {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only preview results update the selection, with the returned list replacing the
        // adapter's selection.
        if (AlbumPreviewNewActivity.isResultFromPreviewActivity(requestCode)) {
            val selected = AlbumPreviewNewActivity.getResult(requestCode, resultCode, data)
            if (selected != null) {
                photoAdapter.refreshSelected(selected)
            }
        }
        // Every result is also forwarded to CameraUtils, using the context's class name, so camera
        // results are handled whatever the request code.
        CameraUtils.onActivityResult(requestCode, resultCode, data, mContext::class.java.name, mContext)
    }

    private fun showFolderList() {
        // Slides the folder list from one grid height above into place over 300 ms. With an 800px
        // grid, translationY runs from -800 to 0.
        val animationTopIn = ObjectAnimator.ofFloat(
            requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder),
            "translationY", -requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_photo).height.toFloat(), 0f
        )
        animationTopIn.duration = 300
        animationTopIn.addListener(inListener)
        animationTopIn.start()
        // The arrow flips at once, not with the animation.
        requireView().findViewById<ImageView>(R.id.iv_message_chat_photo_folderArr).rotation = 180f
    }

    private val inListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationEnd(p0: Animator?) {
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        // Shows the list at the start so it is visible for the whole slide-in.
        override fun onAnimationStart(p0: Animator?) {
            requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder).show()
        }

    }

    private fun hideFolderList() {
        // Reverses the slide, from 0 up to minus the grid height, and resets the arrow.
        val animationTopOut = ObjectAnimator.ofFloat(
            requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder),
            "translationY", 0f, -requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_photo).height.toFloat()
        )
        animationTopOut.duration = 300
        animationTopOut.addListener(outListener)
        animationTopOut.start()
        requireView().findViewById<ImageView>(R.id.iv_message_chat_photo_folderArr).rotation = 0f
    }

    private val outListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator?) {
        }

        // Hides the list only after it has moved out of view; a cancelled animation leaves it
        // visible.
        override fun onAnimationEnd(p0: Animator?) {
            requireView().findViewById<RecyclerView>(R.id.message_photoAndVideo_rv_folder).gone()
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {

        }

    }

}
