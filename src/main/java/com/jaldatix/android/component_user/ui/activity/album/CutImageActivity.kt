/*
 * Crops an image file, passed as the "imagePath" extra, to a square and hands the saved result's
 * path back through LiveDataBus. initView loads the image into a uCrop view with scaling on,
 * rotation off, and the grid and frame hidden; a load failure hides the view and disables the
 * confirm button. Confirm shows a lazily built loading dialog and saves the crop as PNG. On
 * success it publishes the path under "bus_cut_image_path", then closes AlbumActivity and this
 * screen.
 */
package com.jaldatix.android.component_user.ui.activity.album

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.LiveDataBus
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.component_user.R
import com.blankj.utilcode.util.ActivityUtils
import com.yalantis.cropper.OnCropFinishListener
import com.yalantis.cropper.ResultCrop
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.SimpleTransformImageListener
import com.yalantis.ucrop.view.UCropView
import org.jetbrains.anko.startActivity
import java.io.File

class CutImageActivity : CommActivity() {

    private lateinit var mGestureCropImageView: GestureCropImageView


    override fun layoutResId(): Int = R.layout.user_activity_cut_image

    override fun initView() {

        val path = intent.getStringExtra("imagePath")

        val mOldUri = Uri.fromFile(File(path))
        // The output file sits under the app path in giftshow/images and is named head_ plus the
        // current millisecond time, so each crop gets its own file.
        val mDestinationUri = Uri.fromFile(
            File(
                FilePathUtils.getAppPath(this) + "giftshow/images" + File.separator + "head_" + System.currentTimeMillis()
            )
        )
        mGestureCropImageView = findViewById<UCropView>(R.id.user_cut_image_ucrop).cropImageView

        mGestureCropImageView.isScaleEnabled = true
        // A ratio of 1.0f fixes the crop window so its width equals its height.
        mGestureCropImageView.targetAspectRatio = 1.0f
        mGestureCropImageView.isRotateEnabled = false

        val mOverlayView = findViewById<UCropView>(R.id.user_cut_image_ucrop).overlayView
        mOverlayView.setShowCropGrid(false)
        mOverlayView.setShowCropFrame(false)

        mGestureCropImageView.setTransformImageListener(object : SimpleTransformImageListener() {
            // Dims the confirm text to 0.2 alpha and disables it, so no crop can be started on an
            // image that failed to load.
            override fun onLoadFailure(e: Exception) {
                //加载失败 设置ucromview不可见
                findViewById<UCropView>(R.id.user_cut_image_ucrop).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.user_cut_image_phones_right_confirm).alpha = 0.2f
                findViewById<TextView>(R.id.user_cut_image_phones_right_confirm).isEnabled = false
                mContext.toast("暂不支持此类图片裁切")
            }
        })
        // Exceptions from setting the source and destination are only printed; the screen stays
        // open.
        try {
            findViewById<UCropView>(R.id.user_cut_image_ucrop).setImageUri(
                mOldUri,
                mDestinationUri
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<TextView>(R.id.user_cut_image_phones_right_confirm).click {
            commProcessLoadingDialog.show()
            findViewById<UCropView>(R.id.user_cut_image_ucrop)
                .cropAndSaveImage(Bitmap.CompressFormat.PNG,
                    90,
                    object : OnCropFinishListener {

                        override fun cropFinish(result: ResultCrop?) {
                            // Counts as a failure when there is no result, when the result is not
                            // successful, or when it carries no uri; the log gets an empty message
                            // when result is null.
                            if (result == null || !result.isSuccessful || result.uri == null) {
                                Log.e("cut_image", "图片裁切失败：${if (result == null) "" else result.error}")
                                commProcessLoadingDialog.dismiss()
                                mContext.toast("裁切失败")
                            } else {
                                commProcessLoadingDialog.dismiss()
                                // Subscribers on this key receive the file path of the saved crop.
                                LiveDataBus.get().with("bus_cut_image_path")
                                    .value = result.uri!!.path
                                // Closes the album screen as well, so finishing this one does not
                                // land back on it.
                                ActivityUtils.finishActivity(AlbumActivity::class.java)
                                finish()
                            }
                        }
                    })
        }

        findViewById<ImageView>(R.id.user_cut_image_back)
            .click {
                finish()
            }
    }

    override fun initData() {

    }

    /**
     * Built on the first show() in the confirm handler and dismissed on both outcomes of
     * cropFinish.
     */
    private val commProcessLoadingDialog: CommProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(
            mContext,
            "图片处理中"
        )
    }

    companion object {
        fun startActivity(
            context: Context,
            path: String
        ) {
            // The "imagePath" extra set here is the one initView reads as the source file.
            context.startActivity<CutImageActivity>(
                "imagePath" to path
            )
        }
    }
}
