/*
 * Looks only at the primary external storage: getSdCardPaths returns at most one path, and
 * isSDCardEnable is derived from it, so the two agree for the same storage state.
 */
package com.jaldatix.android.sociallibrary.utils

import android.os.Environment

/**
 * SD 卡工具: the external storage, when it is mounted.
 */
class SDCardUtils {
    companion object {
        /**
         * True when the external storage is mounted, so getSdCardPaths has at least one path.
         */
        fun isSDCardEnable(): Boolean = getSdCardPaths().isNotEmpty()

        /**
         * The root paths of the mounted external storage, empty when none is mounted.
         */
        fun getSdCardPaths(): List<String> =
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                listOf(Environment.getExternalStorageDirectory().absolutePath)
            } else {
                // Every other state, a read-only mount included, gives an empty list.
                emptyList()
            }
    }
}
