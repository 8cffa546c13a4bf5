/*
 * Shows the message list screen. A recycler is bound to an injected adapter and filled from the
 * view model's live data, with pull-to-refresh, an error view with retry, and a guide for turning
 * on notifications. Reloads go through messageViewModel.getMessageList(), either directly or when
 * the shared MessageNumberGlobal value becomes 1 while the fragment is resumed. Long-pressing a
 * chat row offers to delete that private conversation and its messages. Tapping a row opens the
 * official, notification or chat screen, depending on the row's item type.
 */
package com.jaldatix.android.component_message.ui.message

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.integration.TemporaryManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.guide.GuideTimeUtils
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageModel
import com.jaldatix.android.component_message.ui.chat.ChatActivity
import com.jaldatix.android.component_message.ui.message.adapter.MessageAdapter
import com.jaldatix.android.component_message.ui.message.bean.MessageBean
import com.jaldatix.android.component_message.ui.message.bean.MessageDetailsListUserBean
import com.jaldatix.android.component_message.ui.notification.MessageNotificationActivity
import com.jaldatix.android.component_message.ui.official.OfficialActivity
import com.jaldatix.android.component_message.utils.IMessageUpdateDateListener
import com.jaldatix.android.component_message.utils.ImUtils

import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.message_fragemt_contact_friend.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MessageFragment : CommFragment() {

    /**
     * Built lazily from the common bindings plus kodeinMessageModel, so messageAdapter and
     * messageViewModel are resolved from these bindings on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageModel)
    }

    private val messageAdapter: MessageAdapter by instance()
    private val messageViewModel: MessageViewModel by instance()
    /**
     * Cached once in initView and read with !! in the row handlers, so a null user at that point
     * makes those handlers throw.
     */
    private var userBean: UserBean? = null
    /**
     * True only between onResume and onPause; addLiveDateBus ignores reload signals while it is
     * false.
     */
    private var isVisibleToUser = false
    /**
     * Stays false until the first onResume finishes, so that first resume does not signal a reload
     * on top of the one initView already requested.
     */
    private var loadMessage = false

    override fun getContentLayout(): Int {
        return R.layout.message_fragemt_contact_friend
    }


    override fun initView(root: View?) {
        userBean = UserManager.getInstance().getUserBean()
        message_contact_friend_recycler.layoutManager = LinearLayoutManager(mContext)
        message_contact_friend_recycler.adapter = messageAdapter
        srl_message_contact_friend_refresh.setOnRefreshListener {
            messageViewModel.getMessageList()
            MessageNumberGlobal.setValue(1)
        }
        // The loading state stays until the messageLiveData observer in initData calls showContent
        // or showError.
        msl_contact_layout.showLoading()
        messageAdapter.setOnItemLongClickListener { _, _, position ->
            val multiItemEntity = messageAdapter.data[position] as MessageBean<*>
            if (multiItemEntity.itemType == MessageBean.CONTENT) {
                val it = messageAdapter.data[position].bean as MessageDetailsListUserBean
                // The conversation partner is whichever id is not the current user's: if the
                // current userId is 5 and sendUserId is "5", the partner is targetId; otherwise it
                // is sendUserId.
                val targetId =
                    if (it.sendUserId == userBean!!.userId.toString()) it.targetId else it.sendUserId
                CommDialog.builder(mActivity)
                    .setTitleStr("删除提示")
                    .setContentStr("删除会话同时会删除聊天记录哦，确定删除么？")
                    .setConfirmClick {
                        ImUtils.getInstance().removeConversation(
                            Conversation.ConversationType.PRIVATE,
                            targetId,
                            object : IMessageUpdateDateListener {
                                override fun onSuccess(status: Boolean) {
                                    // A false status leaves the temporary record, the messages and
                                    // the list untouched; onError below ignores failures entirely.
                                    if (!status) return
                                    // toLong() throws NumberFormatException if the partner id is
                                    // not numeric.
                                    TemporaryManager.getInstance()
                                        .deleteTemporaryUserBean(targetId.toLong())
                                    // Recomputes the same partner id as targetId above.
                                    ImUtils.getInstance().clearMessages(
                                        Conversation.ConversationType.PRIVATE,
                                        if (it.sendUserId == userBean!!.userId.toString()) it.targetId else it.sendUserId,
                                        null
                                    )
                                    // Reloads so the removed conversation disappears from the
                                    // list.
                                    messageViewModel.getMessageList()

                                }

                                override fun onError(error: Int) {
                                }

                            })

                    }
                    .build().show()


            }
            // Returning true consumes every long press, including on non-CONTENT rows where
            // nothing happens.
            true
        }
        messageAdapter.setOnItemClickListener { _, _, position ->
            val multiItemEntity = messageAdapter.data[position] as MessageBean<*>
            // Each type is tested separately, and a row has one itemType, so at most one branch
            // runs. The userName!! below throws if the official sender has no name.
            if (multiItemEntity.itemType == MessageBean.BANNER) {
                val bean = multiItemEntity.bean as LatestOfficialMsgBean
                OfficialActivity.startActivity(
                    mContext, bean.fromUser.userId.toString(), bean.fromUser.userName!!
                )
            }
            if (multiItemEntity.itemType == MessageBean.MESSAGE_NOTIFICATION) {
                MessageNotificationActivity.startActivity(mContext)
            }
            if (multiItemEntity.itemType == MessageBean.IMAGE) {
            }
            //用户
            if (multiItemEntity.itemType == MessageBean.CONTENT) {
                val it = (messageAdapter.data[position] as MessageBean<*>).bean as MessageDetailsListUserBean
                // Opens the chat with the partner, chosen by the same rule as the long-press
                // delete.
                if (it.sendUserId == userBean!!.userId.toString()) {
                    ChatActivity.startActivity(
                        mContext,
                        it.targetId,
                        null,
                        null,
                        null,
                        StatisticsLogConstant.ChatFrom.MessagePage
                    )
                } else {
                    ChatActivity.startActivity(
                        mContext,
                        it.sendUserId,
                        null,
                        null,
                        null,
                        StatisticsLogConstant.ChatFrom.MessagePage
                    )
                }

            }
        }
        messageViewModel.getMessageList()
        addLiveDateBus()


    }


    private fun setNotificationUI() {
        val notificationManagerCompat = NotificationManagerCompat.from(mContext)
        val isOpened = notificationManagerCompat.areNotificationsEnabled()
        // The guide appears only when notifications are off and GuideTimeUtils allows it. The show
        // time is recorded each time the guide appears.
        if (!isOpened && GuideTimeUtils.isShowNoticeGuide()) {
            // Opens the system app-details settings page for this package, where the user can
            // enable notifications.
            guide_message_open.click {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", mActivity.packageName, null)
                startActivity(intent)
            }
            GuideTimeUtils.recordNoticeGuideTime()
            guide_message_parent.show()

        } else {
            guide_message_parent.gone()

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from settings with notifications enabled hides the
        // guide.
        setNotificationUI()
        isVisibleToUser=true
        // The first resume is skipped; later ones trigger a refresh of the message list
        if (loadMessage) {
            // Catches up on reload signals that addLiveDateBus ignored while the fragment was
            // paused.
            MessageNumberGlobal.setValue(1)
        }
        loadMessage = true
    }


    override fun initData() {
        // On success, the loading view and refresh spinner are cleared, but the adapter data is
        // replaced only for a non-null list, so a null result keeps the old rows. On failure, the
        // error view's retry calls getMessageList again.
        messageViewModel.messageLiveData.observe(this, {
            msl_contact_layout.showContent()
            srl_message_contact_friend_refresh.isRefreshing = false
            if (it != null) {
                messageAdapter.setNewData(it)
            }

        }, failure = {
            srl_message_contact_friend_refresh.isRefreshing = false

            msl_contact_layout.showError({
                messageViewModel.getMessageList()
            })
        })
    }

    override fun pageName(): String {
        return mContext.getString(R.string.page_name_main_message)
    }

    private fun addLiveDateBus() {
        MessageNumberGlobal.addObserve(this) {
            // Only the value 1 triggers a reload, and signals that arrive while paused are dropped
            // rather than queued.
            if (it == 1 && isVisibleToUser) {
                messageViewModel.getMessageList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser=false
    }

    companion object {
        /**
         * The getter creates a new fragment on every access.
         */
        val instance: MessageFragment
            get() = MessageFragment()
    }
}
