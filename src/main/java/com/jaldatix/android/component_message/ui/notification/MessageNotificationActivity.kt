/*
 * Tab host for comment and like notifications. It resolves MessageNotificationViewModel from its
 * own Kodein graph and watches the two mark-as-read results. It then asks the view model to mark
 * both kinds as read and opens the first tab.
 */
package com.jaldatix.android.component_message.ui.notification

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.component_message.ui.MessageTabsActivity
import com.jaldatix.android.component_message.di.kodeinMessageNotificationModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 互动消息：评论（CommentFrgement）和点赞（LikeFragment）两页。
 */
class MessageNotificationActivity : MessageTabsActivity() {

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageNotificationModel)
    }

    private val messageNotificationViewModel: MessageNotificationViewModel by instance()

    override val titles = listOf("评论", "点赞")
    override val fragments: List<Fragment> by lazy { listOf(CommentFrgement.getInstance(), LikeFragment.getInstance()) }

    override fun pageName(): String = "互动消息"

    override fun initData() {
        // Once both kinds are read the message tab's count is reloaded.
        val reload = Observer<StatusData<out Any>> { if (it is StatusData.Success) MessageNumberGlobal.setValue(1) }
        // The same observer serves both LiveData, so each successful request sets
        // MessageNumberGlobal to 1; two successes set it twice.
        messageNotificationViewModel.readCommentLiveData.observe(this, reload)
        messageNotificationViewModel.readLaudLiveData.observe(this, reload)
        messageNotificationViewModel.updateAllToRead()
        // Always opens on the comment tab; this activity reads no page extra.
        select(0)
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, MessageNotificationActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example an
            // application context.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
