/*
 * Holds one in-memory flag, written by setIsMain and returned by isMain.
 */
package com.jaldatix.android.commonlibrary.global

/**
 * MainActivity可见状态
 */
object MainGlobal {

    private var isMain: Boolean = false

    fun setIsMain(isGaming: Boolean) {
        isMain = isGaming
    }

    fun isMain(): Boolean = isMain
}
