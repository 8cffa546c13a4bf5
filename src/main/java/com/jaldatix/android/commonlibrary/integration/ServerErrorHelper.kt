/*
 * Turns a server error into a toast on the application context, except for codes in the own-dialog
 * set and for missing messages.
 */
package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.toast

/**
 * 服务器统一异常提示
 * Shows the server's message for an ApiException. Codes whose screens open their own dialog
 * (305/307 account banned or no login right, 327 match punishment) get no toast.
 */
object ServerErrorHelper {

    private val codesWithOwnDialog = setOf(305, 307, 327)

    fun showErrorMsg(code: Int, msg: String?) {
        // For example, code 305 shows nothing even with a message, and code 500 shows nothing when
        // its message is null or empty.
        if (code in codesWithOwnDialog || msg.isNullOrEmpty()) {
            return
        }
        BaseApplication.INSTANCE.toast(msg)
    }
}
