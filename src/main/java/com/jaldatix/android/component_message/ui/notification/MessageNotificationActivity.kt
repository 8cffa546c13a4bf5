package com.jaldatix.android.component_message.ui.notification

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageNotificationModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 互动消息：评论（CommentFrgement）和点赞（LikeFragment）两页。
 */
class MessageNotificationActivity : CommActivity() {

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageNotificationModel)
    }

    private val messageNotificationViewModel: MessageNotificationViewModel by instance()

    private val titles = listOf("评论", "点赞")
    private val fragments: List<Fragment> by lazy { listOf(CommentFrgement.getInstance(), LikeFragment.getInstance()) }
    private val tabViews = mutableListOf<TextView>()

    override fun layoutResId(): Int = R.layout.message_activity_tabs

    override fun pageName(): String = "互动消息"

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
        // Once both kinds are read the message tab's count is reloaded.
        val reload = Observer<StatusData<out Any>> { if (it is StatusData.Success) MessageNumberGlobal.setValue(1) }
        messageNotificationViewModel.readCommentLiveData.observe(this, reload)
        messageNotificationViewModel.readLaudLiveData.observe(this, reload)
        messageNotificationViewModel.updateAllToRead()
        select(0)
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
        fun startActivity(context: Context) {
            val intent = Intent(context, MessageNotificationActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
