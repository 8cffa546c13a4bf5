/*
 * setIsGaming stores a local flag, while isGaming() returns GameModule.isGaming() rather than that
 * flag.
 */
package com.jaldatix.android.commonlibrary.global

import com.jaldatix.android.commonlibrary.cc.GameModule

/**
 * 游戏中global
 */
object GameGlobal {

    private var isGaming: Boolean = false

    fun setIsGaming(isGaming: Boolean) {
        this.isGaming = isGaming
    }

    fun isGaming(): Boolean = GameModule.isGaming()

}
