/*
 * Collects written feedback and up to nine picked images, then submits them through
 * SuggestionViewModel. The picture grid shows the adapter's list, which ends with an empty-string
 * entry that acts as the add slot while there is room for more images; adapter mType 1 marks the
 * full state, in which that entry is dropped. Picked local paths are also kept in mChooseList. On
 * release, images are uploaded first and the returned URLs are sent as a JSON array; without
 * images, the text is sent with an empty array.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.ui.dialog.LoadingDialog
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity
import com.jaldatix.android.component_user.ui.adapter.setting.SuggestionAdapter
import com.jaldatix.android.component_user.ui.di.suggestionModel
import com.jaldatix.android.component_user.ui.viewmodel.SuggestionViewModel
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.fileupload.IBaseUpLoadListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

/**
 * @Description:意见反馈页面
 */
class SuggestionActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<SuggestionActivity>()
        }
    }

    /**
     * Retained container that adds suggestionModel to the shared bindings; the instance()
     * delegates below resolve from it.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(suggestionModel)
    }

    private val suggestionAdapter by lazy { SuggestionAdapter(null) }
    private val suggestionViewModel: SuggestionViewModel by instance()
    private val gson: Gson by instance()
    private val loadingDialog by lazy { LoadingDialog(mContext) }
    /**
     * Local paths picked so far, in pick order. This list, not the adapter's list, is what gets
     * uploaded.
     */
    private var mChooseList = mutableListOf<String>()

    override fun layoutResId(): Int {
        return R.layout.user_activity_suggestion
    }

    override fun initView() {
        findViewById<ImageView>(R.id.user_suggestion_back).click { finish() }
        findViewById<RecyclerView>(R.id.user_suggestion_recycler).apply {
            layoutManager = GridLayoutManager(mContext, 4)
            addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp2px(1f), true, true))
            adapter = suggestionAdapter.apply {
                setItemClick({
                    // The allowance is nine minus the adapter's current item count, so four items
                    // leave room for five more.
                    var count = 9 - data.size
                    AlbumActivity.startActivityForResult(mActivity, maxSelectSize = count, type = 1)
                }, { position, path ->
                    mChooseList.remove(path)
                    remove(position)
                    // Removing an image from the full state frees a place, so the add slot goes
                    // back at the end and mType is reset.
                    if (data.size <= 9 && suggestionAdapter.mType == 1) {
                        suggestionAdapter.mType = 0
                        addData(suggestionAdapter.data.size, "")
                        notifyDataSetChanged()
                    }
                })
            }
        }
        // Seeds the grid with only the add slot.
        suggestionAdapter.addData("")
        JaldaTixInputHelper.wrapCommLimit(findViewById<EditText>(R.id.user_suggestion_et), 1000, 30)
        findViewById<TextView>(R.id.user_suggestion_release).click {
            // Stops outside taps from closing the loading dialog while a submission runs.
            loadingDialog.setCanceledOnTouchOutside(false)
            suggestionRelease()
        }
        // Registered once here so that the result of every later release reaches the page.
        obData()
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return with request code 9901 is handled. The picked paths arrive as a
        // serializable list under choose_data.
        if (resultCode == Activity.RESULT_OK && requestCode == 9901) {
            val chooseList = data?.getSerializableExtra("choose_data") as ArrayList<String>
            if (chooseList.isNotEmpty()) {
                mChooseList.addAll(chooseList)
                // Ten or more items, counting the add slot, means nine or more images. For
                // example, four items (three images plus the slot) and six picks give ten: the
                // trailing slot is removed, the picks go in front, and mType becomes 1.
                if (suggestionAdapter.data.size + chooseList.size >= 10) {
                    suggestionAdapter.mType = 1
                    val newList = mutableListOf<String>()
                    val lastList = suggestionAdapter.data
                    lastList.removeAt(lastList.size - 1)
                    newList.addAll(lastList)
                    newList.addAll(0, chooseList)
                    suggestionAdapter.setNewData(newList)
                    suggestionAdapter.notifyDataSetChanged()
                } else {
                    suggestionAdapter.mType = 0
                    // Under the limit, the picks are inserted before the existing images and the
                    // trailing slot stays.
                    suggestionAdapter.addData(0, chooseList)
                    suggestionAdapter.notifyDataSetChanged()
                }

            }
        }
    }

    private fun suggestionRelease() {
        var content = findViewById<EditText>(R.id.user_suggestion_et).text.toString()
        // Empty text stops here with a prompt, and nothing is sent.
        if (content.isEmpty()) {
            toast("填写内容")
            return
        } else {
            loadingDialog.show()
            // With images, sending waits for the upload's onComplete so that the URLs can be
            // included.
            if (mChooseList.isNotEmpty()) {
                userPhotoUpload(mChooseList)
            } else {
                val content = findViewById<EditText>(R.id.user_suggestion_et).text.toString()
                val pics = gson.toJson(mChooseList)
                suggestionViewModel.releaseFeedback(content, pics)
            }
        }
    }

    private fun obData() {
        // On success the dialog is hidden, the user is thanked and the page closes. A server error
        // only hides the dialog, so the text and images stay for another try.
        suggestionViewModel.releaseFeedbackLiveData.observe(this, {
            loadingDialog.dismiss()
            toast("感谢您的反馈！")
            finish()
        }, serverError = { _, _ ->
            loadingDialog.dismiss()
        })
    }

    /**
     * 上传反馈图片
     */
    private fun userPhotoUpload(list: List<String>) {
        val resultList = arrayListOf<String>()
        val params = HashMap<String, String>()
        params["bucketType"] = "2"
        // Falls back to user id 0 when there is no signed-in user.
        AimyUpload.getInstance().uploadFiles(
                UserManager.getInstance().userBean?.userId ?: 0L,
                list,
                params,
                object : IBaseUpLoadListener {
                    override fun onUpLoadSuccess(
                            filePath: String?,
                            url: String?,
                            fileSize: Long
                    ) {
                        // Each reported URL is collected, and a null URL is skipped.
                        url?.let {
                            resultList.add(it)
                        }
                    }

                    override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {
                        loadingDialog.dismiss()
                    }

                    // Reads the text again at completion and submits it with the collected URLs as
                    // a JSON array.
                    override fun onComplete() {
                        val content = findViewById<EditText>(R.id.user_suggestion_et).text.toString()
                        val pics = gson.toJson(resultList)
                        LogUtils.d("提交参数：$content,图片地址$pics")
                        suggestionViewModel.releaseFeedback(content, pics)
                    }
                }, true, false, true
        )
    }
}
