/*
 * Tab activity that builds its own Kodein graph for FriendViewModel and subscribes to
 * ClearContactMessageGiftGlobal in initData. It then opens the page given by the launching intent.
 * The companion startActivity is the matching entry point that writes that page index.
 */
package com.jaldatix.android.component_message.ui.contact

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.jaldatix.android.component_message.ui.MessageTabsActivity
import com.jaldatix.android.component_message.di.kodeinMessageFriendModel
import com.jaldatix.android.component_message.messageglobal.ClearContactMessageGiftGlobal
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 通讯录：好友、关注、粉丝三页，key_message_start_fragment 选开始的一页（0 好友，1 关注，2 粉丝）。
 * When the friends or fans list has loaded, its red dot is cleared on the server
 * (ClearContactMessageGiftGlobal carries the relationship: 3 friends, 2 fans).
 */
class ContactActivity : MessageTabsActivity() {

    /**
     * Extends the shared commKodein and adds kodeinMessageFriendModel, the graph from which
     * friendViewModel is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageFriendModel)
    }

    private val friendViewModel: FriendViewModel by instance()

    override val titles = listOf("好友", "关注", "粉丝")
    override val fragments: List<Fragment> by lazy {
        listOf(FriendFragment.instance, MyFollowFragment.instance, FollowMyFragment.getInstance())
    }

    override fun pageName(): String = "通讯录"

    override fun initData() {
        ClearContactMessageGiftGlobal.addObserve(this) { relationship ->
            friendViewModel.delRedDot(relationship)
        }
        // A missing extra gives 0, and coerceIn clamps other values to the fragment range. For
        // example, with three fragments 5 becomes 2 and -1 becomes 0.
        select(intent.getIntExtra(KEY_START_PAGE, 0).coerceIn(0, fragments.size - 1))
    }

    companion object {
        private const val KEY_START_PAGE = "key_message_start_fragment"

        fun startActivity(context: Context, startPage: Int) {
            val intent = Intent(context, ContactActivity::class.java)
            intent.putExtra(KEY_START_PAGE, startPage)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as an application context.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
