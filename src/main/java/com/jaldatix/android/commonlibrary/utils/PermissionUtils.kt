/*
 * Checks the microphone permission, explains a denial in a CommDialog and sends the user to the
 * app's system settings page.
 */
package com.jaldatix.android.commonlibrary.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

/**
 * 权限相关工具
 */
object PermissionUtils {

    /**
     * Whether the app holds the record audio permission.
     */
    fun hasRecordPermission(): Boolean {
        // Uses the application context from Utils.getApp, so no Context argument is needed.
        return ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Tells the user that the microphone permission is off; confirm leads to the app's system settings.
     */
    fun showAudioRecordPermissionDialog(context: Context) {
        // Only the confirm button gets an action here.
        CommDialog.builder(context)
                .setTitleStr("开启麦克风权限")
                .setContentStr("请在设置中允许咪哒星球使用麦克风，才能使用语音功能哦~")
                .setCancelStr("我再看看")
                .setConfirmStr("前往设置")
                .setConfirmClick { gotoPermissionSetting(context) }
                .build()
                .show()
    }

    /**
     * Opens the system settings page of this app, where its permissions are switched on.
     */
    fun gotoPermissionSetting(context: Context) {
        // Builds a "package:<name>" Uri for this app's own package.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // Needed when context is not an Activity, since starting an activity from such a context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
