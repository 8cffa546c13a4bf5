/*
 * Loads animated images into a SimpleDraweeView through Fresco and stores the resulting Animatable
 * as a view tag under R.id.fresco_webp, so starAnimPlay and stopAnimPlay can control playback
 * later. Those two return false until an animated image has finished loading, or when the
 * animation is already in the requested state.
 */
package com.jaldatix.android.commonlibrary.extention

import android.graphics.drawable.Animatable
import android.text.TextUtils
import com.jaldatix.android.commonlibrary.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

fun SimpleDraweeView.loadWebp(url: String?) {
	loadWebpAutoPlay(url, true)
}

fun SimpleDraweeView.loadWebpNoPlay(url: String?) {
	loadWebpAutoPlay(url, false)
}

private fun SimpleDraweeView.loadWebpAutoPlay(url: String?, autoPlay: Boolean) {
	// A null or empty URL leaves the current controller and any stored animation untouched.
	if(!TextUtils.isEmpty(url)){
		val sdv = this
		// Passing the old controller lets Fresco reuse it instead of building a new one.
		val build1 = Fresco.newDraweeControllerBuilder().setUri(url).setOldController(sdv.controller).setControllerListener(object : BaseControllerListener<ImageInfo>() {
			override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
				super.onFinalImageSet(id, imageInfo, animatable)
				if(animatable != null){
					sdv.setTag(R.id.fresco_webp, animatable)
					if(autoPlay){
						animatable.start()
					}
				}
			}
		}).build()
		sdv.controller = build1
	}
}



fun SimpleDraweeView.starAnimPlay(): Boolean {
	val tag = this.getTag(R.id.fresco_webp)
	if(tag != null && tag is Animatable && !tag.isRunning){
		tag.start()
		return true
	}
	return false
}

fun SimpleDraweeView.stopAnimPlay():Boolean{
	val tag = this.getTag(R.id.fresco_webp)
	if(tag != null && tag is Animatable && tag.isRunning){
		tag.stop()
		return true
	}
	return false
}
