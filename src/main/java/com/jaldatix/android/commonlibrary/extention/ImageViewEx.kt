/*
 * Adds ImageView helpers that turn a URL into an ImageConfig and send it down one shared path,
 * load(config), which binds the view and hands the config to the injected ImageLoader. A null URL
 * stops each helper before any config is built, so the view is left unchanged.
 */
package com.jaldatix.android.commonlibrary.extention

import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.baselibrary.imageloader.ImageLoader
import com.jaldatix.android.commonlibrary.weidgt.RandomPlaceholder
import org.kodein.di.generic.instance

/**
 * 随机设置图片占位图
 */
fun ImageView.load(url: String?){
    url?.let {
        // One random placeholder is drawn per call and reused as the error image, so loading and
        // failure show the same picture.
        val resId = RandomPlaceholder.getPlaceHolder()
        val config = ImageConfig.builder()
                .useCrossFade(false)
                .url(it)
                .placeholder(resId)
                .errorSrc(resId)
                .build()
        this.load(config)
    }
}

/**
 * @param url           图片地址
 * @param loadingResId  占位图
 * @param errorResId    错误图
 */
fun ImageView.load(url: String?, @DrawableRes loadingResId:Int, @DrawableRes errorResId:Int){
    url?.let {
        val config = ImageConfig.builder()
                .imageView(this)
                .url(it)
                .placeholder(loadingResId)
                .errorSrc(errorResId)
                .build()
        this.load(config)
    }
}

/**
 * 设置指定图片大小
 * @param url
 * @param width
 * @param height
 */
fun ImageView.loadImage(url: String?, width: Int, height: Int){
    url?.let {
        val config = ImageConfig.builder()
                .url(it)
                .override(width, height)
                .build()
        this.load(config)
    }
}
fun ImageView.load(config: ImageConfig){
    config.url?.let {
        // Binding the view here means callers need not set it on the builder.
        config.imageView = this
        // The delegate resolves the loader from BaseApplication.INSTANCE's kodein container when
        // it is first used on the next line, once per call.
        val loader: ImageLoader by BaseApplication.INSTANCE.kodein.instance()

        loader.loadImage(context, config)
    }
}
