/*
 * Loads an image URI with Glide for ImageWatcher and passes the resulting drawable, or a failure,
 * to the LoadCallback. A throwaway ImageView, sized from the screen width, serves only as the
 * Glide target. Both listener methods return true so Glide does not put the result into that view,
 * and each then clears the view.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GlideLoader implements ImageWatcher.Loader {
    @Override
    public void load(Context ctx, Uri uri, final ImageWatcher.LoadCallback lc) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

        // 手机密度
        final float density = dm.density;
        // 宽度缩放比例，密度越高缩得越小
        float whScale = 1f;
        // The scale falls as density rises. For example, a 1080 px wide screen at density 3 gives
        // 1080 × 0.8 = 864 px, and below density 2 the full width is used.
        if (density >= 4f) {
           whScale = 0.7f;
        } else if (density >= 3f) {
           whScale = 0.8f;
        } else if (density >= 2f) {
           whScale = 0.9f;
        }
        // 显示的宽度
        final int imageWidth = (int) (dm.widthPixels * whScale);
        // 显示的高度
        final int imageHeight = 3276;
        final ImageView imageView = new ImageView(ctx);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
        Glide.with(ctx).load(uri.toString()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failure reaches the callback as null rather than as the GlideException, and a
                // null callback is skipped.
                if (lc != null) {
                    lc.onLoadFailed(null);
                }
                // 释放资源
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(null);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The drawable's minimum width and height are logged as "WxH". A null resource
                // skips the log but is still passed to the callback.
                if (resource != null) {
                    String l = resource.getMinimumWidth() + "x" + resource.getMinimumHeight();
                    LogUtils.i("ImageWatcher加载的图片大小=" + l);
                }
                if (lc != null) {
                    lc.onResourceReady(resource);
                }
                // 释放资源
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(null);
                return true;
            }
        }).into(imageView);
    }
}
