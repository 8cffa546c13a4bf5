/*
 * Shows tapped thumbnails in the Diooto full-screen image viewer and decides, by the current
 * user's phone number, whether big images are enabled. The public showImages finds the tapped
 * view's index and passes arrays to the private overload, which builds and starts the viewer. The
 * singleton instance keeps no state.
 */
package com.jaldatix.android.component_user.utils

import android.widget.ImageView

import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.integration.UserManager

import me.panpf.sketch.SketchImageView

import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig
import net.moyokoo.diooto.interfaces.CircleIndexIndicator
import net.moyokoo.diooto.interfaces.DefaultPercentProgress

/**
 * Lazy singleton: the Holder object creates the instance on the first getInstance() call.
 */
class BigImageUtils private constructor() {
    private object Holder {
        val instance = BigImageUtils()
    }

    companion object {
        fun getInstance(): BigImageUtils = Holder.instance
    }

    /**
     * Returns true only in debug builds when the logged-in user's phone number equals one of the
     * two hard-coded numbers; a missing user or number becomes "" and so gives false.
     */
    fun isNeedShowBigImage(): Boolean {
        if (BuildConfigApp.DEBUG) {
            val user = UserManager.getInstance().userBean
            val userList = ArrayList<String>()
            userList.add("10000000001")
            userList.add("10000000002")
            return userList.contains(user?.phoneNumber ?: "")
        }
        return false
    }


    fun showImages(view: ImageView, views: List<ImageView>, urls: List<String>) {
        val count = views.size
        var position = 0
        // Views are compared with equals, which ImageView does not override, so this matches by
        // identity; if the tapped view is not in the list, the viewer opens at position 0.
        for (index in 0 until count) {
            if (view == views[index]) {
                position = index
                break
            }
        }
        showImages(position, views.toTypedArray(), urls.toTypedArray())
    }

    private fun showImages(position: Int, views: Array<ImageView>, urls: Array<String>) {
        // If either list is empty, no viewer is opened.
        if (urls.isNotEmpty() && views.isNotEmpty()) {
            Diooto(views[0].context)
                .urls(urls)
                .type(DiootoConfig.PHOTO)
                .position(position)
                .views(*views)
                .setIndicator(CircleIndexIndicator())
                .setProgress(DefaultPercentProgress())
                .loadPhotoBeforeShowBigImage(object : Diooto.OnLoadPhotoBeforeShowBigImageListener {
                    // Fills each viewer image with the matching thumbnail's current drawable
                    // before the big image loads; the bounds check skips indexes past the
                    // thumbnails when there are more URLs than views.
                    override fun loadView(imageView: SketchImageView, index: Int) {
                        if (views.size > index) {
                            imageView.setImageDrawable(views[index].drawable)
                        }
                    }
                })
                .start()
        }
    }

}
