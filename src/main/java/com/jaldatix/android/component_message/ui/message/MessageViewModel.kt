/*
 * Builds the message screen's list in stages and publishes it through messageLiveData.
 * getMessageList fetches the latest official message and notice and turns them into header rows.
 * It then reads the IM conversation list and, through getUserByList, collects each conversation's
 * counterpart user id. getSimpleUserInfoByUserIds loads those users, and saveListBean combines
 * them with the conversations into content rows. The header list is passed down each step and
 * posted once at the end, so later steps must only append to it; each step keeps its own
 * Disposable field and disposes it once its callback has run.
 */
package com.jaldatix.android.component_message.ui.message

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.message.ConversationMessageBean
import com.jaldatix.android.commonlibrary.bean.message.MessageContentBean
import com.jaldatix.android.commonlibrary.bean.message.MessageDetailsListBean
import com.jaldatix.android.commonlibrary.bean.message.OfficialBean
import com.jaldatix.android.commonlibrary.integration.TemporaryManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.component_message.ui.message.bean.GameMessage
import com.jaldatix.android.component_message.ui.message.bean.MessageBean
import com.jaldatix.android.component_message.ui.message.bean.MessageDetailsListUserBean
import com.jaldatix.android.component_message.utils.ImUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation

class MessageViewModel(private val messageRepository: MessageRepository) : BaseViewModel() {

    /**
     * Read from UserManager once, when the view model is created; the counterpart-id and
     * temporary-chat logic below compares conversation ids against this snapshot.
     */
    private var userBean: UserBean? = UserManager.instance.userBean

    /**
     * Time in milliseconds of the last getMessageList call that was allowed through; used as a
     * throttle.
     */
    private var numberTimer: Long = 0

    val messageUserListDetailsLiveData by lazy { StatusDataLiveData<List<MessageDetailsListBean>>() }

    /**
     * Receives Success with the full ordered row list (headers, then an IMAGE separator, then
     * conversation rows), or Failure when a step reports an error.
     */
    val messageLiveData by lazy { StatusDataLiveData<List<MessageBean<*>>>() }

    private var saveSubscribe: Disposable? = null

    /**
     * 用户信息
     */
    private var userSubscribe: Disposable? = null

    /**
     * 创建
     */
    private var createObservable: Disposable? = null

    /**
     * 判断临时会话超时的时间（秒）
     */
    private val outTimer = 24 * 3600

    /**
     * Calls less than 200 ms after the last accepted one are dropped without posting anything:
     * with an accepted call at t=1000, a call at t=1150 is ignored and one at t=1200 runs.
     */
    fun getMessageList() {
        if (System.currentTimeMillis() - numberTimer >= 200) {
            numberTimer = System.currentTimeMillis()
            messageRepository.getLatestOfficialMsgAndMsgNotice()
                    .subscribe(Consumer<ConversationMessageBean?> {
                        // Header rows come first in a fixed order, BANNER then
                        // MESSAGE_NOTIFICATION; if the response itself is null, neither header is
                        // added.
                        val messageListBean = ArrayList<MessageBean<*>>()
                        if (null != it) {
                            if (null != it.latestOfficialMsg) {
                                // latestMsg holds JSON; when it can't be parsed into an
                                // OfficialBean, the banner row is still added, just without
                                // officialBean set.
                                val officialBean = GsonUtil.gsonToBean(it.latestOfficialMsg!!.latestMsg, OfficialBean::class.java)
                                if (null != officialBean) {
                                    it.latestOfficialMsg!!.officialBean = officialBean
                                }
                                messageListBean.add(MessageBean(MessageBean.BANNER, it.latestOfficialMsg))
                            } else {
                                // A BANNER row with a null payload keeps the header slot present
                                // even when there is no official message.
                                messageListBean.add(MessageBean(MessageBean.BANNER, null))
                            }
                            if (null != it.latestMsgNotice) {
                                val messageContentBean = GsonUtil.gsonToBean(it.latestMsgNotice!!.latestMsg, MessageContentBean::class.java)
                                if (null != messageContentBean) {
                                    it.latestMsgNotice!!.messageContentBean = messageContentBean
                                }
                                messageListBean.add(MessageBean(MessageBean.MESSAGE_NOTIFICATION, it.latestMsgNotice))
                            } else {
                                messageListBean.add(MessageBean(MessageBean.MESSAGE_NOTIFICATION, null))
                            }
                        }
                        // When the IM client has no conversation list, the chain stops here and a
                        // single NODATE row follows the headers.
                        val conversationList = ImUtils.getInstance().conversationList
                        if (null != conversationList) {
                            getUserByList(messageListBean, conversationList)
                        } else {
                            messageListBean.add(MessageBean(MessageBean.NODATE, ""))
                            messageLiveData.value = StatusData.Success(messageListBean)
                        }
                    }, Consumer {
                        messageLiveData.value = StatusData.Failure(it)
                    })
        }
    }

    /**
     * Works out which users' profiles are needed, then hands off either to the user lookup or
     * straight to saveListBean.
     */
    private fun getUserByList(messageListBean: MutableList<MessageBean<*>>, conversationList: List<Conversation>?) {
        createObservable = Observable.create<List<String>> {
            val userStringList = ArrayList<String>()
            if (null != conversationList) {
                for (i in conversationList.indices) {
                    val conversation = conversationList[i]
                    // Without a logged-in userBean every conversation is skipped, so the id list
                    // ends up empty.
                    if (null == conversation || null == userBean) {
                        continue
                    }
                    //判断 ChatSystemMessage
                    if (conversation.objectName == "MD:ChatSysMessage") {
                        continue
                    }
                    // Picks the other party: if the current user (id 7) sent the last message to
                    // target "9", "9" is added; otherwise the sender is. Ids are not
                    // de-duplicated.
                    if (conversation.senderUserId == userBean?.userId.toString()) {
                        userStringList.add(conversation.targetId)
                    } else {
                        userStringList.add(conversation.senderUserId)
                    }
                }
            }
            it.onNext(userStringList)
            it.onComplete()
        }
                .compose(SchedulersUtil.applySchedulers())
                .subscribe(Consumer {
                    //判断需要获取的userIds 是否为空
                    if (null != it && it.isNotEmpty()) {
                        // The ids are sent as a JSON array string, for example ["9","12"].
                        getSimpleUserInfoByUserIds(GsonUtil.gsonString(it), conversationList, messageListBean)
                    } else {
                        // With no ids, saveListBean gets null user details; since rows are only
                        // built for matched users, only the headers are posted.
                        saveListBean(conversationList, null, messageListBean)
                    }
                    if (null != createObservable && !createObservable!!.isDisposed) {
                        createObservable!!.dispose()
                    }
                }, {
                    // A failure while collecting ids is shown as an empty list (NODATE) rather
                    // than as Failure.
                    messageListBean.add(MessageBean(MessageBean.NODATE, ""))
                    messageLiveData.value = StatusData.Success(messageListBean)
                    if (null != createObservable && !createObservable!!.isDisposed) {
                        createObservable!!.dispose()
                    }
                })
    }

    private fun getSimpleUserInfoByUserIds(userIds: String, conversationList: List<Conversation>?, messageListBean: MutableList<MessageBean<*>>) {
        // If the response or its list is null, no value is posted for this refresh.
        userSubscribe = messageRepository.getSimpleUserInfoByUserIds(userIds).subscribe(Consumer {
            if (null != it && null != it.list) {
                saveListBean(conversationList, it.list, messageListBean)
            }
            if (null != userSubscribe && !userSubscribe!!.isDisposed) {
                userSubscribe!!.dispose()
            }
        }, {
            // On a lookup error the header rows already built are discarded and only Failure is
            // posted.
            messageLiveData.value = StatusData.Failure(it)
            if (null != userSubscribe && !userSubscribe!!.isDisposed) {
                userSubscribe!!.dispose()
            }
        })
    }

    /**
     * Builds conversation rows inside an Observable under SchedulersUtil.applySchedulers, then
     * appends them to the header list in the subscriber.
     */
    private fun saveListBean(conversationList: List<Conversation>?, detailsListUserBean: List<MessageDetailsListBean>?, messageListBean: MutableList<MessageBean<*>>) {
        saveSubscribe = Observable.create<List<MessageBean<*>>> {
            // This local list shadows the parameter; inside this block rows go to the new list,
            // and the header list is only touched in the subscriber below.
            val messageListBean = ArrayList<MessageBean<*>>()
            if (null != conversationList) {
                for (i in conversationList.indices) {
                    val conversation = conversationList[i]
                    //判断 ChatSystemMessage
                    if (conversation.objectName == "MD:ChatSysMessage") {
                        continue
                    }
                    if (conversation.objectName == "MD:FollowRedDotMessage") {
                        continue
                    }
                    val messageDetailsListUserBean = MessageDetailsListUserBean()
                    messageDetailsListUserBean.sendUserId = conversation.senderUserId
                    messageDetailsListUserBean.targetId = conversation.targetId
                    messageDetailsListUserBean.unreadMessageCount = conversation.unreadMessageCount
                    messageDetailsListUserBean.latestMessage = conversation.latestMessage
                    messageDetailsListUserBean.objectName = conversation.objectName
                    messageDetailsListUserBean.sendTimer = conversation.sentTime
                    messageDetailsListUserBean.latestMessageId = conversation.latestMessageId
                    // targetId must be numeric; toLong throws otherwise, which ends in Failure via
                    // onError.
                    val queryTemporaryUserBean = TemporaryManager.instance.queryTemporaryUserBean(conversation.targetId.toLong())
                    messageDetailsListUserBean.isTemPorary = queryTemporaryUserBean != null
                    if (null != detailsListUserBean) {
                        for (y in detailsListUserBean.indices) {
                            val messageDetailsListBean = detailsListUserBean[y]
                            // A user matches when their id equals either side of the conversation;
                            // a row is added per matching entry, so repeated entries in the
                            // response yield repeated rows.
                            if (messageDetailsListBean.userId.toString() == conversation.senderUserId || messageDetailsListBean.userId.toString() == conversation.targetId) {
                                messageDetailsListUserBean.targetUserName = messageDetailsListBean.userName
                                messageDetailsListUserBean.targetGender = messageDetailsListBean.gender
                                messageDetailsListUserBean.targetOnline = messageDetailsListBean.online
                                messageDetailsListUserBean.targetRelationship = messageDetailsListBean.relationship
                                messageDetailsListUserBean.targetAvatarUrl = messageDetailsListBean.avatarUrl
                                val messageImageMessageBean = MessageBean(MessageBean.CONTENT, messageDetailsListUserBean)
                                if (conversation.objectName == "MD:GameMessage") {
                                    //判断游戏邀请
                                    val gameMessage = messageDetailsListUserBean.latestMessage as GameMessage
                                    val gameInviteMsgBodyBean = gameMessage.gameInviteMsgBodyBean
                                    // Only invites with status 0 are checked. A timeOut of 0 falls
                                    // back to 30 seconds: an invite sent 100 s ago with timeOut 0
                                    // exceeds 30, so its status becomes 4 and searchUnTagMessages
                                    // runs for that user and uniqueTag.
                                    if (gameInviteMsgBodyBean.status == 0) {
                                        val timeOut = if (gameInviteMsgBodyBean.timeOut == 0) 30 else gameInviteMsgBodyBean.timeOut
                                        if ((System.currentTimeMillis() - (gameInviteMsgBodyBean.sendTime)) / 1000 > timeOut) {
                                            gameInviteMsgBodyBean.status = 4
                                            ImUtils.getInstance().searchUnTagMessages(Conversation.ConversationType.PRIVATE, messageDetailsListBean.userId.toString(), gameInviteMsgBodyBean.uniqueTag)
                                        } else {
                                            // An invite that is still within its time and was sent
                                            // by the current user also triggers
                                            // searchUnTagMessages; userID!! throws if no user id
                                            // is set.
                                            if (gameInviteMsgBodyBean.fromUserId == UserManager.instance.userID!! && gameInviteMsgBodyBean.status == 0) {
                                                ImUtils.getInstance().searchUnTagMessages(Conversation.ConversationType.PRIVATE, messageDetailsListBean.userId.toString(), gameInviteMsgBodyBean.uniqueTag)
                                            }
                                        }
                                    }
                                }
                                if (queryTemporaryUserBean == null) {
                                    messageListBean.add(messageImageMessageBean)
                                } else {
                                    // Elapsed seconds since the temporary record's sendTimer,
                                    // compared against outTimer (86400 s): at 90000 s the
                                    // conversation's messages are cleared, the record is deleted
                                    // and no row is added; at 3600 s the row is kept.
                                    val timer = (System.currentTimeMillis() - queryTemporaryUserBean.sendTimer!!) / 1000
                                    //判断是否超过 24 小时
                                    if (timer >= outTimer) {
                                        //清除消息
                                        ImUtils.getInstance()
                                                .clearMessages(Conversation.ConversationType.PRIVATE,
                                                        if (conversation.senderUserId == (this.userBean!!.userId.toString())) conversation.targetId else conversation.senderUserId, null)
                                        //如果临时对话 超过规定的时间 需要删除 数据
                                        TemporaryManager.instance
                                                .deleteTemporaryUserBean(if (conversation.senderUserId == userBean!!.userId.toString()) conversation.targetId.toLong() else conversation.senderUserId.toLong())
                                    } else {
                                        messageListBean.add(messageImageMessageBean)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            it.onNext(messageListBean)
            it.onComplete()
        }.compose(SchedulersUtil.applySchedulers())
                .subscribe(Consumer {
                    if (null != it) {
                        if (it.isNotEmpty()) {
                            // The IMAGE row with an empty payload sits between the headers and the
                            // conversation rows and is only inserted when there is at least one
                            // conversation row.
                            val messageImageMessageBean = MessageBean(MessageBean.IMAGE, "")
                            messageListBean.add(messageImageMessageBean)
                        }
                        messageListBean.addAll(it)
                    }
                    // This single post delivers the whole list: headers from getMessageList, then
                    // the separator and rows built here.
                    messageLiveData.value = StatusData.Success(messageListBean)
                    if (null != saveSubscribe && !saveSubscribe!!.isDisposed) {
                        saveSubscribe!!.dispose()
                    }
                }, {
                    messageLiveData.value = StatusData.Failure(it)
                    if (null != saveSubscribe && !saveSubscribe!!.isDisposed) {
                        saveSubscribe!!.dispose()
                    }
                })
    }

}
