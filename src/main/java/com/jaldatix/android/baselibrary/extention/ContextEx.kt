/*
 * Context helpers for toasts, inflation, resources, screen size, network state and the clipboard.
 * An extension compiles to a static method that takes the Context first. The top-level twins would
 * therefore clash with the extensions' JVM signatures, so @JvmName gives them distinct names for
 * Java callers.
 */
package com.jaldatix.android.baselibrary.extention

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldatix.android.baselibrary.widget.toast.AimyToastUtils

fun Context.toast(msg: CharSequence) {
    AimyToastUtils.show(this, msg)
}

fun Context.toast(@StringRes resId: Int) {
    AimyToastUtils.show(this, getString(resId))
}

/**
 * Same as context.toast(msg); the JVM name differs from the extension's.
 */
@JvmName("toastWith")
fun toast(context: Context, msg: CharSequence) = context.toast(msg)

/**
 * Shares the JVM name toastWith with the text version, because the two differ by parameter type.
 */
@JvmName("toastWith")
fun toast(context: Context, @StringRes resId: Int) = context.toast(resId)

/**
 * With a root the view is attached to it unless attachToRoot is false.
 */
fun Context.inflate(@LayoutRes layoutId: Int, root: ViewGroup? = null, attachToRoot: Boolean = root != null): View =
    LayoutInflater.from(this).inflate(layoutId, root, attachToRoot)

/**
 * Uses ContextCompat, so the color resolves the same way across API levels.
 */
fun Context.getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getResDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getResColorWith")
fun getResColor(context: Context, @ColorRes id: Int): Int = context.getResColor(id)

@JvmName("getResDrawableWith")
fun getResDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getResDrawable(id)

/**
 * 屏幕宽度（px）
 */
fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * 屏幕高度（px）
 */
fun Context.screenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * The service is cast without a null check.
 */
fun Context.getConnectivityManager(): ConnectivityManager =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * True when there is an active network that is connected.
 */
fun Context.isNetworkAvailable(): Boolean = getConnectivityManager().activeNetworkInfo?.isConnected == true

fun Context.copyTextToClipboard(text: CharSequence) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip has no label, and it replaces the current primary clip.
    clipboard.primaryClip = ClipData.newPlainText(null, text)
}
