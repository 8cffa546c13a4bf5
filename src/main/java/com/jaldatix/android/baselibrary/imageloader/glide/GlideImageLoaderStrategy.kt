/*
 * Turns one ImageConfig into one Glide bitmap request and starts it into the config's ImageView.
 * loadImage reads the config in a fixed order: disk cache policy, scale type, placeholder and
 * error drawables, blur and rounded-corner transformations, target size, transition and thumbnail.
 * It calls into() last, and that call starts the load. A blank URL or a missing ImageView means no
 * load is started.
 */
package com.jaldatix.android.baselibrary.imageloader.glide

import android.content.Context
import android.graphics.Bitmap

import com.jaldatix.android.baselibrary.imageloader.BaseImageLoaderStrategy
import com.jaldatix.android.baselibrary.imageloader.DiskCacheStrategyType
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.baselibrary.imageloader.ImageLoadScaleType
import com.jaldatix.android.baselibrary.imageloader.glide.transformations.BlurTransformation
import com.jaldatix.android.baselibrary.imageloader.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter

class GlideImageLoaderStrategy : BaseImageLoaderStrategy {

    /**
     * GlideApp.with(ctx) ties the request's lifecycle to the Activity or Fragment when ctx is one.
     */
    override fun loadImage(ctx: Context, config: ImageConfig) {
        // A null or blank URL skips everything, including the placeholder and error images, so the
        // view keeps whatever it already showed.
        if (!config.url.isNullOrBlank()) {
            // asBitmap decodes to a Bitmap even for animated sources, which lets the Bitmap
            // transformations below apply.
            val glideRequests: GlideRequest<Bitmap> = GlideApp.with(ctx).asBitmap().load(config.url)
            // Maps each DiskCacheStrategyType one-to-one onto Glide's strategy of the same name.
            when (config.cacheStrategy) {
                DiskCacheStrategyType.ALL -> glideRequests.diskCacheStrategy(DiskCacheStrategy.ALL)
                DiskCacheStrategyType.NONE -> glideRequests.diskCacheStrategy(DiskCacheStrategy.NONE)
                DiskCacheStrategyType.RESOURCE -> glideRequests.diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE
                )
                DiskCacheStrategyType.DATA -> glideRequests.diskCacheStrategy(DiskCacheStrategy.DATA)
                DiskCacheStrategyType.AUTOMATIC -> glideRequests.diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
            }
            // This sets the scale type on its own. If blur or corners are added below,
            // transforms() replaces it, so it is re-added there.
            when (config.imageLoadScaleType) {
                ImageLoadScaleType.FitCenter -> glideRequests.fitCenter()
                ImageLoadScaleType.CenterInside -> glideRequests.centerInside()
                ImageLoadScaleType.CenterCrop -> glideRequests.centerCrop()
            }

            // Android never assigns 0 as a resource id, so 0 here means no placeholder and no
            // error image.
            if (config.placeholder != 0) {
                glideRequests.placeholder(config.placeholder)
            }
            if (config.errorSrc != 0) {
                glideRequests.error(config.errorSrc)
            }

            // Order matters: blur is added before rounded corners, so the corners are cut from the
            // already blurred image.
            val transformations = mutableListOf<Transformation<Bitmap>>()
            if (config.blur) {
                transformations.add(
                    BlurTransformation(
                        config.blurRadius,
                        config.sampling
                    )
                )
            }

            if (config.corner) {
                transformations.add(
                    RoundedCornersTransformation(
                        config.cornerRadius,
                        config.margin,
                        config.cornerType
                    )
                )
            }
            // transforms() replaces every transformation set earlier. For example, CenterCrop with
            // blur and corners becomes [CenterCrop, Blur, RoundedCorners].
            if (transformations.isNotEmpty()) {
                // The scale type goes first; noScaleType() leaves it null and adds none.
                when (config.imageLoadScaleType) {
                    ImageLoadScaleType.FitCenter -> transformations.add(0, FitCenter())
                    ImageLoadScaleType.CenterInside -> transformations.add(0, CenterInside())
                    ImageLoadScaleType.CenterCrop -> transformations.add(0, CenterCrop())
                }
                glideRequests.transforms(*transformations.toTypedArray())
            }
            val size = config.size

            // Both entries must be positive. [300, 200] overrides to 300x200, while null, a
            // one-entry array or [0, 200] leave Glide to size from the ImageView.
            if (size != null &&
                size.size > 1 &&
                size[0] > 0 &&
                size[1] > 0) {
                glideRequests.override(size[0], size[1])
            }
            if (config.useCrossFade) {
                glideRequests.transition(BitmapTransitionOptions.withCrossFade())
            } else {
                // With no transition, the image appears without a fade.
                glideRequests.dontAnimate()
            }

            glideRequests.thumbnail(config.thumbnail)
            // into() is what starts the request. Without an ImageView the built request is dropped
            // and nothing loads.
            config.imageView?.let {
                glideRequests.into(it)
            }
        }
    }


}
