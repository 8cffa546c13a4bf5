/*
 * Backs a private chat screen. It pages the local message history for one target user through
 * ImUtils, turns each Message into a ChatMessageItemBean, picks a view type for it, adds time
 * headers and posts the list to messageChatLiveData. Paging is driven by oldestMessageId: each
 * load moves it to the last message returned, and the next call to getConversationList or refresh
 * starts from it, with count as the page size. While a page is converted, pending game invites are
 * checked against their timeout. The remaining methods forward single repository calls, each
 * feeding its own StatusDataLiveData through a StatusResourceObserver, except that accepting,
 * rejecting and invalidating invites share one.
 */
package com.jaldatix.android.component_message.ui.chat

import android.net.Uri
import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.intimacy.IntimacyBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.bean.message.RoomIdBean
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.IntimacyRepository
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.component_message.ui.chat.adapter.ImageBean
import com.jaldatix.android.component_message.ui.message.bean.GameMessage
import com.jaldatix.android.component_message.ui.message.bean.ImageMessageBean
import com.jaldatix.android.component_message.utils.ImUtils
import com.jaldatix.android.component_message.utils.SortUtils
import com.jaldatix.android.component_message.widget.AndroidEmoji
import com.jaldatix.android.component_user.repository.UserRepository
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

/**
 * Takes the five repositories it forwards to; only history loading and message conversion keep
 * state between calls.
 */
class ChatViewModel(private val repository: UserRepository,
                    private val followRepository: FollowRepository,
                    private val messageRepository: MessageRepository,
                    private val gameRepository: GameRepository,
                    private val intimacyRepository: IntimacyRepository) : BaseViewModel() {
    /**
     * Anchor for time headers, holding the message the next gap is measured from. Because it is a
     * field, it carries over from one loaded page to the next and is never reset here.
     */
    private var mChatMessageBean: ChatMessageItemBean? = null
    private var objectObservable: Disposable? = null
    /**
     * Message id passed to getHistoryMessages as the paging anchor; it stays -1 until the first
     * page or conversion sets it.
     */
    var oldestMessageId = -1
    var page = 1
    /**
     * Page size for each history request.
     */
    var count = 20
    /**
     * Minimum gap between time headers in milliseconds: 5 * 60 * 1000 = 300000, i.e. five minutes.
     */
    val MESSAGE_TIMER = (5 * 60 * 1000)
    val messageChatLiveData: StatusDataLiveData<List<MessageChatBean>> by lazy { StatusDataLiveData() }
    val userInfoLiveData: StatusDataLiveData<UserBean> by lazy { StatusDataLiveData() }
    val createLiveData: StatusDataLiveData<Any> by lazy { StatusDataLiveData() }
    val messageGameInviteMsgBodyLiveData: StatusDataLiveData<GameInviteMsgBodyBean> by lazy { StatusDataLiveData() }
    val messageAcceptGameInviteLiveData: StatusDataLiveData<GameInviteMsgBodyBean> by lazy { StatusDataLiveData() }
    val messagePrepareGameLiveData: StatusDataLiveData<GameInviteMsgBodyBean> by lazy { StatusDataLiveData() }
    val messageIntimacyLiveData: StatusDataLiveData<IntimacyBean> by lazy { StatusDataLiveData() }
    val messageRoomIdLiveData: StatusDataLiveData<RoomIdBean> by lazy { StatusDataLiveData() }
    /**
     * Does not reset oldestMessageId, so a refresh continues from the current anchor rather than
     * starting over.
     */
    fun refresh(targetId: String) {
        getConversationList(targetId)
    }

    /**
     * Loads one page of up to count messages from the current anchor and publishes it as a single
     * Success value; errors only print their stack trace.
     */
    fun getConversationList(targetId: String) {
        var own: Disposable? = null
        objectObservable = Observable.create<List<MessageChatBean>> { emitter ->
            val conversationList: List<Message>? =
                    ImUtils.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, oldestMessageId, count)
            // The anchor is taken from the last element as the history call returns it, before
            // SortUtils reorders the list. An empty or null result leaves the anchor unchanged.
            if (conversationList != null && conversationList.size > 0) {
                oldestMessageId = conversationList[conversationList.size - 1].messageId
            }
            val messageListBean = ArrayList<MessageChatBean>()
            conversationList?.let {
                SortUtils.messageAll(it)
                for (i in it.indices) {
                    val conversation = it[i]
                    if (conversation.objectName.equals("MD:GameMessage")) {
                        val gameMessage = conversation.content as GameMessage
                        val bean: GameInviteMsgBodyBean = gameMessage.gameInviteMsgBodyBean
                        // id is the other party in the invite: the receiver when this user sent
                        // it, otherwise the sender.
                        val id = if (bean.fromUserId == UserManager.getInstance().userID!!) {
                            bean.toUserId.toString()
                        } else bean.fromUserId.toString()
                        if (bean.status == 0) {
                            // Pending invites expire after their timeout (30 seconds when unset)
                            if ((System.currentTimeMillis() - bean.sendTime) / 1000 > if (bean.timeOut == 0) 30 else bean.timeOut) {
                                // Elapsed time is truncated to whole seconds, so with timeOut 0 an
                                // invite sent 30.9 s ago still counts as pending, while one sent
                                // 31 s ago (31 > 30) gets status 4.
                                bean.status = 4
                                ImUtils.getInstance().searchUnTagMessages(Conversation.ConversationType.PRIVATE, id, bean.uniqueTag)
                            } else {
                                // Invites still within their timeout are looked up again only when
                                // this user sent them; received ones are left as they are.
                                if (bean.fromUserId == UserManager.getInstance().userID!! && bean.status == 0) {
                                    ImUtils.getInstance().searchUnTagMessages(Conversation.ConversationType.PRIVATE, id, bean.uniqueTag)
                                }
                            }
                        }
                    }
                    // Every message is converted, but only those getItemType recognises reach the
                    // list; unknown object names are dropped.
                    val chatMessageItemBean: ChatMessageItemBean = messageBeanToChatMessageItemBean(conversation)
                    getItemType(chatMessageItemBean)?.let { messageBeanType ->
                        messageListBean.add(messageBeanType)
                    }
                }
            }
            // A null history result still emits an empty list, so observers receive a Success with
            // no items.
            emitter.onNext(messageListBean)
            emitter.onComplete()
        }.compose(SchedulersUtil.applySchedulers())
                .map { it ->
                    // Show a time header only when the gap to the previous shown one exceeds MESSAGE_TIMER
                    if (it.size > 0) {
                        // Example with MESSAGE_TIMER 300000 and a first load at sent times 0,
                        // 100000 and 500000 ms. Index 0 gets a header. At index 1 the anchor is
                        // null, so it becomes item 1, and 0 - 100000 is not above 300000, so there
                        // is no header. At index 2, 500000 - 100000 = 400000 exceeds the limit, so
                        // a header is shown and item 2 becomes the anchor.
                        for ((index, messageChatBean) in it.withIndex()) {
                            val bean = messageChatBean.bean
                            // The first item of every page always gets a header, whatever the
                            // anchor holds.
                            if (index == 0) {
                                bean.showTimer = TimeUtil.getMessageTimer(bean.sentTime)
                            } else {
                                if (mChatMessageBean != null) {
                                    if (bean.sentTime - mChatMessageBean?.sentTime!! > MESSAGE_TIMER) {
                                        bean.showTimer = TimeUtil.getMessageTimer(bean.sentTime)
                                        mChatMessageBean = bean
                                    } else {
                                        // Without a header the anchor moves to the previous item,
                                        // so the next gap is measured from that neighbour.
                                        mChatMessageBean = it[index - 1].bean
                                        bean.showTimer = ""
                                    }
                                } else {
                                    mChatMessageBean = bean
                                    // Here the gap is previous minus current, so it exceeds the
                                    // limit only when the previous item has the later sent time.
                                    if (it[index - 1].bean.sentTime - bean.sentTime > MESSAGE_TIMER) {
                                        bean.showTimer = TimeUtil.getMessageTimer(bean.sentTime)
                                    } else {
                                        bean.showTimer = ""
                                    }
                                }
                            }
                        }
                    }
                    return@map it
                }.doOnSubscribe { own = it }.subscribe({
                    messageChatLiveData.value = StatusData.Success(it)
                    // own is this subscription itself, so it is disposed once the
                    // single list has been delivered.
                    own?.let {
                        if (!it.isDisposed)
                            it.dispose()
                    }

                }, { it.printStackTrace() })
    }

    /**
     * Copies the fields of a Message into a new ChatMessageItemBean and prepares image and text
     * content for display. If no page has set the paging anchor yet, the first message converted
     * becomes it.
     */
    fun messageBeanToChatMessageItemBean(conversation: Message): ChatMessageItemBean {
        if (oldestMessageId == -1) {
            oldestMessageId = conversation.messageId
        }
        val chatMessageItemBean = ChatMessageItemBean()
        chatMessageItemBean.uId = conversation.uId
        chatMessageItemBean.content = conversation.content
        chatMessageItemBean.conversationType = conversation.conversationType
        chatMessageItemBean.extra = conversation.extra
        chatMessageItemBean.messageId = conversation.messageId
        chatMessageItemBean.objectName = conversation.objectName
        chatMessageItemBean.sentTime = conversation.sentTime
        chatMessageItemBean.senderUserId = conversation.senderUserId
        chatMessageItemBean.targetId = conversation.targetId
        chatMessageItemBean.messageDirection = conversation.messageDirection
        chatMessageItemBean.receivedStatus = conversation.receivedStatus
        chatMessageItemBean.readReceiptInfo = conversation.readReceiptInfo
        chatMessageItemBean.receivedTime = conversation.receivedTime
        chatMessageItemBean.sentStatus = conversation.sentStatus
        if (conversation.objectName.equals("RC:ImgMsg")) {
            val imageMessage = conversation.content as ImageMessage
            val imageMessageBean = ImageMessageBean()
            // Prefers the remote media URL and falls back to the thumbnail URI.
            val url = ((if (imageMessage.mediaUrl == null) imageMessage.thumUri else imageMessage.mediaUrl) as Uri).toString()
            imageMessageBean.path = url
            // Images loaded from history are shown as fully loaded rather than in progress.
            imageMessageBean.progress = 100
            // extra is read as JSON holding the image size; when extra is null, Gson returns null
            // and the size stays unset.
            val bean = Gson().fromJson(imageMessage.extra, ImageBean::class.java)
            if (bean != null) {
                imageMessageBean.width = bean.width!!
                imageMessageBean.height = bean.height!!
            }
            imageMessageBean.boolean = true
            chatMessageItemBean.imageMessBean = imageMessageBean
        }
        if (conversation.objectName.equals("RC:TxtMsg")) {
            val textMessage: TextMessage = chatMessageItemBean.content as TextMessage
            // Rewrites the message text in place through AndroidEmoji.ensure before it reaches the
            // list.
            textMessage.content = AndroidEmoji.ensure(textMessage.content).toString()
        }
        return chatMessageItemBean
    }

    /**
     * Chooses the view type from the object name and, for most types, the message direction: SEND
     * gives the right-hand variant, any other direction the left-hand one. Returns null for
     * unknown names so the caller drops the message.
     */
    fun getItemType(messageBean: ChatMessageItemBean): MessageChatBean? {
        return if (messageBean.objectName.equals("RC:ImgMsg")) {
            if (messageBean.messageDirection == Message.MessageDirection.SEND) {
                MessageChatBean(MessageChatBean.RIGHT_IMAGE, messageBean)
            } else {
                MessageChatBean(MessageChatBean.LEFT_IMAGE, messageBean)
            }
        } else if (messageBean.objectName.equals("RC:TxtMsg")) {
            if (messageBean.messageDirection == Message.MessageDirection.SEND) {
                MessageChatBean(MessageChatBean.RIGHT_TEXT, messageBean)
            } else {
                MessageChatBean(MessageChatBean.LEFT_TEXT, messageBean)
            }
        } else if (messageBean.objectName.equals("RC:VcMsg")) {
            if (messageBean.messageDirection == Message.MessageDirection.SEND) {
                MessageChatBean(MessageChatBean.RIGHT_RECORDING, messageBean)
            } else {
                MessageChatBean(MessageChatBean.LEFT_RECORDING, messageBean)
            }
        } else if (messageBean.objectName.equals("MD:SoulMatchMessage")) {
            // Match, moment and prompt messages each have a single type regardless of direction.
            MessageChatBean(MessageChatBean.BATTLE, messageBean)
        } else if (messageBean.objectName.equals("MD:ChatUserInfoMessage")) {
            // Profile cards are shown only when received; one sent by this user yields null and is
            // skipped.
            if (messageBean.messageDirection != Message.MessageDirection.SEND) MessageChatBean(MessageChatBean.PERSONAL_INFORMATION, messageBean) else null
        } else if (messageBean.objectName.equals("MD:ChatGiftMessage")) {
            if (messageBean.messageDirection == Message.MessageDirection.SEND) {
                MessageChatBean(MessageChatBean.RIGHT_GIVING, messageBean)
            } else {
                MessageChatBean(MessageChatBean.LEFT_GIVING, messageBean)
            }
        } else if (messageBean.objectName.equals("MD:GameMessage")) {
            if (messageBean.messageDirection == Message.MessageDirection.SEND) {
                MessageChatBean(MessageChatBean.RIGHT_UPDATE_GAME, messageBean)
            } else MessageChatBean(MessageChatBean.LEFT_UPDATE_GEAM, messageBean)
        } else if (messageBean.objectName.equals("MD:ChatMomentMessage")) {
            MessageChatBean(MessageChatBean.REFERENCE_DYNAMIC, messageBean)
        } else if (messageBean.objectName.equals("MD:ChatPromptMessage")) {
            MessageChatBean(MessageChatBean.MSG, messageBean)
        } else {
            null
        }
    }

    /**
     * This and the following calls subscribe a StatusResourceObserver that pushes the repository
     * result into the matching LiveData.
     */
    fun getUserInfo(userId: Long?) {
        repository.getUserInfo(userId).subscribe(StatusResourceObserver(userInfoLiveData))
    }

    fun create(userId: Long) {
        followRepository.create(userId).subscribe(StatusResourceObserver(createLiveData))
    }

    fun getGameInviteMsgBody(userIds: Long, gameId: Int, matchType: Int) {
        messageRepository.getGameInviteMsgBody(userIds, gameId, matchType).subscribe(StatusResourceObserver(messageGameInviteMsgBodyLiveData))
    }

    fun acceptGameInvite(uniqueTag: String) {
        messageRepository.acceptGameInvite(uniqueTag).subscribe(StatusResourceObserver(messageAcceptGameInviteLiveData))
    }

    /**
     * Reject and invalidate report through the accept LiveData, so its observers receive all three
     * outcomes on one stream.
     */
    fun rejectGameInvite(uniqueTag: String) {
        messageRepository.rejectGameInvite(uniqueTag).subscribe(StatusResourceObserver(messageAcceptGameInviteLiveData))
    }

    fun invalidGameInvite(userId: Long) {
        messageRepository.invalidGameInvite(userId).subscribe(StatusResourceObserver(messageAcceptGameInviteLiveData))
    }

    fun prepareGame(recordId: String, gameTypeKey: Int, tagretId: Long, matchType: Int) {
        gameRepository.getPrepareGame(recordId, gameTypeKey, tagretId, matchType).subscribe(StatusResourceObserver(messagePrepareGameLiveData))
    }

    fun getIntimacy(toUserId: Long) {
        intimacyRepository.getIntimacy(toUserId).subscribe(StatusResourceObserver(messageIntimacyLiveData))
    }

    /**
     * Stamps the requested type onto the returned RoomIdBean so the result carries the type it was
     * requested with.
     */
    fun getGMERoomId(toUserId: Long, type: Int) {
        messageRepository.getGMERoomId(toUserId).map {
            it.type = type
            return@map it
        }.subscribe(StatusResourceObserver(messageRoomIdLiveData))
    }
}
