package com.jaldatix.android.component_user.ui.activity.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.jaldatix.android.commonlibrary.weidgt.photo.album.PhotoPreviewActivity
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.adapter.album.MyAlbumPhotoAdapter
import com.jaldatix.android.component_user.ui.di.albumModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.fileupload.IBaseUpLoadListener
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import org.jetbrains.anko.startActivity
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Shows a user's photo grid. On the viewer's own album, position 0 holds a placeholder
 * `MyAlbumBean(-1, -1, "")` add-cell while `mUserPhotoCount` is below `maxCount`. The delete
 * button toggles between normal and edit item types, and every adapter index shift is tied to
 * whether that placeholder is present.
 */
class MyAlbumActivity : CommActivity() {

    /**
     * The graph is retained and binds this activity instance, so `albumModel` can resolve the
     * injected `UserViewModel`, adapter and `Gson`.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(albumModel)
        bind<MyAlbumActivity>() with instance(this@MyAlbumActivity)
    }
    private val userViewModel: UserViewModel by instance()
    private val myAlbumPhotoAdapter: MyAlbumPhotoAdapter by instance()
    private val commProcessLoadingDialog by lazy { CommProcessLoadingDialog(mContext, "照片上传中") }
    private val gson: Gson by instance()
    /**
     * Read from the intent in `onCreateBefore`; it is 0 when the extra is absent.
     */
    private var mUserId: Long? = 0
    private var isUserSelf: Boolean = true
    private var mType: Int = 0//当前相册页面类型（0，普通状态；1，编辑状态）
    /**
     * `deletePosition` and `deleteId` are set by the adapter's delete callback before the request
     * is sent, and `deletePosition` is read when `deleteUserPhotosLD` fires.
     */
    private var deletePosition = -1
    private var deleteId: Int = 0
    /**
     * Caps the album size. It also decides whether the placeholder cell exists, so index offsets
     * elsewhere depend on it.
     */
    private val maxCount = 200
    /**
     * Filled in by the upload's `onComplete` and shown later, when `addUserPhotoLD` delivers.
     */
    private var mAddSuccessToast= ""
    /**
     * Counts real photos only, never the placeholder. It is set from the loaded list, then raised
     * on add and lowered on delete.
     */
    private var mUserPhotoCount: Int = 0

    companion object {
        /**
         * Defaults to the signed-in user's ID, which opens the caller's own album.
         */
        fun startActivity(context: Context, userId: Long? = UserManager.getInstance().userID) {
            context.startActivity<MyAlbumActivity>("userId" to userId)
        }
    }

    override fun layoutResId(): Int = R.layout.user_activity_my_album

    override fun onCreateBefore() {
        super.onCreateBefore()
        mUserId = intent?.getLongExtra("userId", 0)
        // True only when the intent's ID equals the current user's ID.
        isUserSelf = mUserId == UserManager.getInstance().userID ?: null
    }

    override fun initView() {
        findViewById<TextView>(R.id.user_album_title).text = if (isUserSelf) "我的相册" else "Ta的相册"
        findViewById<ImageView>(R.id.user_album_back_tv).click { finish() }
        findViewById<TextView>(R.id.user_album_delete_tv).click {
            // Entering edit mode removes the placeholder so only photos are listed. Leaving edit
            // mode puts it back at index 0 and rechecks the button's visibility.
            mType = if (mType == 0) {
                if (isUserSelf && mUserPhotoCount < maxCount) myAlbumPhotoAdapter.remove(0)
                findViewById<TextView>(R.id.user_album_delete_tv).text = "完成"
                1
            } else {
                if (isUserSelf && mUserPhotoCount < maxCount) myAlbumPhotoAdapter.addData(0, MyAlbumBean(-1, -1, ""))
                findViewById<TextView>(R.id.user_album_delete_tv).text = "编辑"
                showEditView()
                0
            }
            // The adapter switches its cell layout to match `mType`.
            myAlbumPhotoAdapter.setItemType(mType)
        }

        initRecycler()
        obServiceData()
    }

    private fun showEditView() {
        if (isUserSelf) {
            // While the placeholder occupies index 0, a size above 1 means at least one real photo
            // exists.
            if (myAlbumPhotoAdapter.data.size > 1)
                findViewById<TextView>(R.id.user_album_delete_tv).visibility = View.VISIBLE
            else
                findViewById<TextView>(R.id.user_album_delete_tv).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.user_album_delete_tv).visibility = View.GONE

        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.user_my_album_recycler)?.apply {
            // Four columns. The same spacing decoration is added both before and after the adapter
            // is set.
            layoutManager = GridLayoutManager(mContext, 4)
            addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp2px(1f), true, true))
            adapter = myAlbumPhotoAdapter
            addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp2px(1f), true, true))
        }
        myAlbumPhotoAdapter.setItemClick({
            // Caps the selection at the slots still free, up to 9. For example, 195 photos gives
            // 5, and 100 photos gives 9.
            val maxSelect = if (maxCount - mUserPhotoCount <= 9) maxCount - mUserPhotoCount else 9
            // The chosen paths come back through `onActivityResult`.
            AlbumActivity.startActivityForResult(mActivity, maxSelectSize = maxSelect
                    , type = 1)
        },{id,position->
            deleteId =id
            // This is the adapter position that gets removed once the server confirms the
            // deletion.
            deletePosition =position
            showDeleteDialog()
        },{
            goPreviewPage(it)
        })
    }

    private fun goPreviewPage(position: Int) {
        if (isUserSelf) {
            val list = myAlbumPhotoAdapter.data
            val pathList = ArrayList<String>()
            // Drops the placeholder from the preview list and shifts the tapped index to match.
            // For example, adapter position 3 becomes preview index 2.
            val vList = if (mUserPhotoCount < maxCount) list.subList(1, list.size) else list
            vList.forEach {
                pathList.add(it.url)
            }
            PhotoPreviewActivity.startActivity(mContext, pathList, if (mUserPhotoCount < maxCount) position - 1 else position)
        } else {
            val list = myAlbumPhotoAdapter.data
            val pathList = ArrayList<String>()
            list.forEach {
                pathList.add(it.url)
            }
            PhotoPreviewActivity.startActivity(mContext, pathList, position)
        }
    }

    override fun initData() {
        getUserPhotoByPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with `RESULT_OK` triggers an upload. An empty selection does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 9901) {
            val chooseList = data?.getSerializableExtra("choose_data") as ArrayList<String>
            if (chooseList.isNotEmpty()) {
                commProcessLoadingDialog.show()
                userPhotoUpload(chooseList)
            }
        }
    }

    /**
     * Inserts the placeholder when the own album is below the cap. Otherwise it removes index 0,
     * but only when `b` is true.
     */
    private fun  setPosition0View(b:Boolean = true){
        if (isUserSelf&&mUserPhotoCount<maxCount){
            myAlbumPhotoAdapter.addData(0, MyAlbumBean(-1, -1, ""))
        }else
        if (b){
            myAlbumPhotoAdapter.remove(0)
        }

    }

    private fun obServiceData() {
        userViewModel.photoByPageLd.observe(this, {
            it?.apply {
                // A null list on the own album still gets the add-cell, so the user can upload a
                // first photo.
                if (list == null && isUserSelf) myAlbumPhotoAdapter.addData(0, MyAlbumBean(-1, -1, ""))
                list?.apply {
                    mUserPhotoCount = size
                    // Passes `false` so nothing is removed here, and the placeholder is inserted
                    // before the photos are appended, which keeps it at index 0.
                    setPosition0View(false)
                    myAlbumPhotoAdapter.addData(this)
                }
            }
            showEditView()
        })
        userViewModel.addUserPhotoLD.observe(this, {
            it?.apply {
                // Counts the new photos before choosing where to insert them.
                mUserPhotoCount += result.size
                commProcessLoadingDialog.dismiss()
                // Reaching the cap drops the placeholder and puts the new photos first. For
                // example, with 198 photos, adding 3 gives 201, so index 0 is replaced. Below the
                // cap, they are inserted after the placeholder at index 1.
                if (isUserSelf&&mUserPhotoCount>=maxCount) {
                    myAlbumPhotoAdapter.remove(0)
                    myAlbumPhotoAdapter.addData(0,result)
                } else {
                    myAlbumPhotoAdapter.addData(1,result)
                }
                // Refreshes user info after the album changes.
                userViewModel.getUserInfo(null)
               toast(mAddSuccessToast)
                showEditView()
            }
        }, serverError = { _, _ ->
            commProcessLoadingDialog.dismiss()
        })

        userViewModel.deleteUserPhotosLD.observe(this, {
            // Keeps the count in step before removing the stored position.
            mUserPhotoCount --
            myAlbumPhotoAdapter.remove(deletePosition)
            userViewModel.getUserInfo(null)
        })
    }


    /**
     * 批量上传相册
     */
    private fun userPhotoUpload(list: List<String>) {
        // Collects URLs only from uploads that succeeded. Failures are not recorded.
        val resultList = ArrayList<String>()
        val params: MutableMap<String, String> = HashMap()
        params["bucketType"] = "2"
        // Falls back to user ID 0 when no user bean is present.
        AimyUpload.getInstance().uploadFiles(UserManager.getInstance().userBean?.userId
                ?: 0, list, params, object : IBaseUpLoadListener {
            override fun onUpLoadSuccess(filePath: String?, url: String?, fileSize: Long) {
                url?.apply {
                    resultList.add(url)
                }
            }

            override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {

            }

            override fun onComplete() {
                commProcessLoadingDialog.dismiss()
                // Builds the partial-success message. For example, with 5 chosen and 3 uploaded,
                // it reads "照片上传成功3张，失败2张".
                mAddSuccessToast = if (resultList.size != list.size)
                    "照片上传成功" + resultList.size + "张，失败" + (list.size - resultList.size) + "张"
                else
                    "照片上传成功"
                // When nothing uploaded, a failure toast is shown and the server add request is
                // skipped.
                if (resultList.isEmpty())
                    toast("好尴尬，照片上传失败~")
                else addUserPhotos(resultList)
            }
        }, true, false, true)

    }

    private fun getUserPhotoByPage() {
        userViewModel.getUserPhotoByPage(mUserId)
    }

    private fun addUserPhotos(list: ArrayList<String>) {
        // The URL list is sent as a JSON array string.
        val paramsJs = gson.toJson(list)
        userViewModel.addUserPhotos(paramsJs)
    }

    private fun deleteUserPhotos(idList: List<Int>) {
        val paramsJs = gson.toJson(idList)
        userViewModel.deleteUserPhotos(paramsJs)
    }

    private fun showDeleteDialog() {
        // Wraps the single `deleteId` in a list, because the delete request takes a JSON array of
        // IDs.
        var idList = ArrayList<Int>()
        idList.add(deleteId)
        deleteUserPhotos(idList)
    }
    override fun onDestroy() {
        super.onDestroy()

    }

}
