package com.jaldatix.android.component_message.ui.contact

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageFriendModel
import com.jaldatix.android.component_message.messageglobal.ClearContactMessageGiftGlobal
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 通讯录：好友、关注、粉丝三页，key_message_start_fragment 选开始的一页（0 好友，1 关注，2 粉丝）。
 * When the friends or fans list has loaded, its red dot is cleared on the server
 * (ClearContactMessageGiftGlobal carries the relationship: 3 friends, 2 fans).
 */
class ContactActivity : CommActivity() {

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageFriendModel)
    }

    private val friendViewModel: FriendViewModel by instance()

    private val titles = listOf("好友", "关注", "粉丝")
    private val fragments: List<Fragment> by lazy {
        listOf(FriendFragment.instance, MyFollowFragment.instance, FollowMyFragment.getInstance())
    }
    private val tabViews = mutableListOf<TextView>()

    override fun layoutResId(): Int = R.layout.message_activity_tabs

    override fun pageName(): String = "通讯录"

    override fun initView() {
        findViewById<TextView>(R.id.tv_message_tabs_back).click { finish() }
        val tabs = findViewById<LinearLayout>(R.id.ll_message_tabs)
        titles.forEachIndexed { index, title ->
            val tab = TextView(this)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setPadding(30, 0, 30, 0)
            tab.click { select(index) }
            tabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            tabViews.add(tab)
        }
    }

    override fun initData() {
        ClearContactMessageGiftGlobal.addObserve(this) { relationship ->
            friendViewModel.delRedDot(relationship)
        }
        select(intent.getIntExtra(KEY_START_PAGE, 0).coerceIn(0, fragments.size - 1))
    }

    private fun select(index: Int) {
        tabViews.forEachIndexed { i, tab -> tab.setTextColor(if (i == index) Color.parseColor("#A28DFF") else Color.parseColor("#4A4A4A")) }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) {
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_message_tabs_content, fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_START_PAGE = "key_message_start_fragment"

        fun startActivity(context: Context, startPage: Int) {
            val intent = Intent(context, ContactActivity::class.java)
            intent.putExtra(KEY_START_PAGE, startPage)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
