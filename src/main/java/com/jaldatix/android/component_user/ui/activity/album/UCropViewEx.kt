/*
 * Adapts UCropView to OnCropFinishListener: the image is loaded with setImageUri first, and
 * cropAndSaveImage then turns the crop view's success or failure callback into a ResultCrop.
 */
package com.jaldatix.android.component_user.ui.activity.album

import android.graphics.Bitmap
import android.net.Uri
import com.yalantis.cropper.OnCropFinishListener
import com.yalantis.cropper.ResultCrop
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.UCropView

/**
 * Loads the image to crop into the view's crop image view; the crop is later written to outputUri.
 */
fun UCropView.setImageUri(inputUri: Uri, outputUri: Uri) {
    cropImageView.setImageUri(inputUri, outputUri)
}

/**
 * Crops the current frame, saves it to the output uri given to setImageUri and hands the outcome
 * to the listener: the saved uri on success, the error on failure.
 */
fun UCropView.cropAndSaveImage(format: Bitmap.CompressFormat, quality: Int, listener: OnCropFinishListener) {
    cropImageView.cropAndSaveImage(format, quality, object : BitmapCropCallback {
        override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
            // The cropped width and height are dropped; only the saved uri is passed on.
            listener.cropFinish(ResultCrop(null, resultUri, null, 1))
        }

        override fun onCropFailure(t: Throwable) {
            // Throwables that are not Exceptions are wrapped, so ResultCrop always receives an
            // Exception.
            listener.cropFinish(ResultCrop(null, null, t as? Exception ?: Exception(t), 1))
        }
    })
}
