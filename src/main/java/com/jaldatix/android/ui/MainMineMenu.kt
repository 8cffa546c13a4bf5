/*
 * Binds the drawer using a map from view id to the launcher for its page, then one pass puts a
 * click handler on each view. bind looks the views up at once, so it must run after the activity's
 * layout holding all these ids is set.
 */
package com.jaldatix.android.ui

import android.app.Activity
import android.view.View
import com.jaldatix.android.R
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.cc.MallModule
import com.jaldatix.android.commonlibrary.cc.PlayModule
import com.jaldatix.android.commonlibrary.cc.UserModule

/**
 * 我的: the main screen's drawer menu, which opens the user's own pages, the mall and soul match.
 */
object MainMineMenu {

    fun bind(activity: Activity) {
        // Adding an entry takes one more id-to-launcher pair; each is bound on its own, so order
        // does not matter.
        val entries = mapOf<Int, () -> Unit>(
            R.id.app_tv_mine_home to { UserModule.startPersonalPage(activity) },
            R.id.app_tv_mine_sign to { UserModule.startSigninActivity(activity) },
            R.id.app_tv_mine_wallet to { UserModule.startWallet(activity) },
            R.id.app_tv_mine_album to { UserModule.startUserAlbum(activity) },
            R.id.app_tv_mine_mall to { MallModule.startMallActivity(activity) },
            R.id.app_tv_mine_soul to { PlayModule.goSoulMatchingActivity(activity) },
            R.id.app_tv_mine_friend to { UserModule.startAddFriendActivity(activity) },
            R.id.app_tv_mine_account to { UserModule.startBindAccountActivity(activity) },
            R.id.app_tv_mine_suggestion to { UserModule.startSuggestion(activity) },
            R.id.app_tv_mine_setting to { UserModule.startSettingActivity(activity) }
        )
        // Each handler captures activity, so the activity stays referenced as long as the views
        // keep their handlers.
        entries.forEach { (id, open) -> activity.findViewById<View>(id).click { open() } }
    }
}
