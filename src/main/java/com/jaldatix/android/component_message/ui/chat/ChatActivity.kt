/*
 * Runs a one-to-one chat screen. initView binds the views, the panel callbacks and the send
 * button; initData subscribes to ChatViewModel's LiveData and then requests the user, the intimacy
 * score and the history. Every outgoing message goes through sendMessage to ImUtils with
 * sendListener, which appends the row once the message is attached and later updates its sent
 * status. The companion targetId holds the open conversation, kept in step by initView, onResume
 * and onDestroy. The voice call is tracked by voiceRoomId, addVoiceInRoom and isAudio, and the
 * call timeout and the result-dialog countdown run on one main-thread Handler.
 */
package com.jaldatix.android.component_message.ui.chat

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.showOnly
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.bean.game.GameResult
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel
import com.jaldatix.android.component_message.R
import com.jaldatix.android.commonlibrary.repository.di.missionRepositoryModel
import com.jaldatix.android.component_message.di.kodeinMessageChatModel
import com.jaldatix.android.component_message.messageglobal.AddIntimacyMessageGiftGlobal
import com.jaldatix.android.component_message.messageglobal.SendMessageGiftGlobal
import com.jaldatix.android.component_message.ui.chat.adapter.ChatAdapter
import com.jaldatix.android.component_message.ui.chat.adapter.ImageBean
import com.jaldatix.android.component_message.ui.chat.fragment.MessageAlbumFragment
import com.jaldatix.android.component_message.ui.chat.fragment.MessageExpressionFragment
import com.jaldatix.android.component_message.ui.chat.fragment.MessageGameFragment
import com.jaldatix.android.component_message.ui.chat.fragment.MessageGivingFragment
import com.jaldatix.android.component_message.ui.chat.fragment.MessageRecordingFragment
import com.jaldatix.android.component_message.ui.intimacy.IntimacyActivity
import com.jaldatix.android.component_message.ui.message.bean.ChatMomentMessage
import com.jaldatix.android.component_message.ui.message.bean.GameMessage
import com.jaldatix.android.component_message.ui.message.bean.PrepareGameMessage
import com.jaldatix.android.component_message.ui.message.bean.WhetherInAudioRoomMessage
import com.jaldatix.android.component_message.ui.message.bean.WhetherInRoomMessage
import com.jaldatix.android.component_message.utils.IMessageEmojiListener
import com.jaldatix.android.component_message.utils.IMessageSelectAlbumListener
import com.jaldatix.android.component_message.utils.IRecorderListener
import com.jaldatix.android.component_message.utils.ISendMessageListener
import com.jaldatix.android.component_message.utils.ImUtils
import com.jaldatix.android.component_message.widget.BattleDialogFragment
import com.jaldatix.android.component_message.widget.timer.CountdownTime
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.io.File

/**
 * 私聊页：消息列表、文字输入与发送，以及表情、图片、游戏、语音、礼物五个面板。
 * The list is ChatAdapter over ChatViewModel's history; incoming messages of this conversation
 * arrive through ChatActivityReceiveMessageListener, game invites and the post-game dialog go
 * through ChatActivityChatItemOnclickListener and ChatGameChangeCallBack, the voice call through
 * ChatActivityAudioToggleAction.
 */
class ChatActivity : CommActivity() {

    /**
     * Builds on commKodein and adds the chat and mission modules; the provider binding creates a
     * new MissionViewModel on each lookup, though the delegate below fetches it once.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageChatModel)
        import(missionRepositoryModel)
        bind<MissionViewModel>() with provider { MissionViewModelCreator.invoke(this) }
    }

    val chatAdapter: ChatAdapter by instance()
    val chatViewModel: ChatViewModel by instance()
    val missionViewModel: MissionViewModel by instance()

    /** 1: the match came from a chat invite. */
    val matchType = 1
    val gameDownloadMap = mutableListOf<UpdateProgressBean>()

    /** The tag whose countdown end was handled last. */
    var tag: String? = null
    /** The invite the other side is ready for (PrepareGameMessage type 0). */
    var uniqueTag: String? = null
    /**
     * Result dialog created by showBattleDialog; the countdown text and follow state are pushed
     * into it.
     */
    var battleDialogFragment: BattleDialogFragment? = null

    /** Mic open in the voice room. */
    var isAudio = false
    /** Joined the voice room of this chat. */
    var addVoiceInRoom = false
    /**
     * Set from messageRoomIdLiveData; while it is null, sendVoiceWith does nothing.
     */
    var voiceRoomId: String? = null
    /** 1 once the other side has asked whether this side is in the chat. */
    var isChatMessage = 0

    /**
     * Order must match the children of ll_message_chat_panel_tabs and the indices of
     * currentItemCount. The list is lazy because the fragment fields below are initialised later
     * in declaration order, and givingFragment reads targetId, which initView sets.
     */
    private val panels: List<Fragment> by lazy {
        listOf(expressionFragment, albumFragment, gameFragment, recordingFragment, givingFragment)
    }
    private val expressionFragment = MessageExpressionFragment.getInstance()
    private val albumFragment = MessageAlbumFragment.getInstance()
    private val gameFragment = MessageGameFragment.getInstance()
    private val recordingFragment = MessageRecordingFragment.getInstance()
    /**
     * Reads the companion targetId when first used, falling back to an empty id.
     */
    private val givingFragment by lazy { MessageGivingFragment.getInstance(targetId ?: "") }

    /** The shown panel: 0 表情, 1 图片, 2 游戏, 3 语音, 4 礼物; -1 none. */
    var currentItemCount: Int = -1
        set(value) {
            // Every assignment, even of the same value, reruns showPanel.
            field = value
            showPanel(value)
        }

    private var otherUser: UserBean? = null
    private var relationship = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds left on the result-dialog countdown.
     */
    private var countDown = 0
    /**
     * Work waiting on the record permission; onRequestPermissionsResult takes it and clears it.
     */
    private var pendingAudioAction: (() -> Unit)? = null
    private lateinit var input: EditText
    private lateinit var list: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var audioButton: TextView

    /**
     * Each callback switches to the UI thread before touching the adapter or the list.
     */
    private val sendListener = object : ISendMessageListener {
        override fun onAttached(message: Message, code: Int) {
            // The row appears as soon as the client has the message, before the send result
            // arrives.
            runOnUiThread { updateTimerDate(message) }
        }

        override fun onSuccess(message: Message, code: Int) {
            runOnUiThread { updateSentStatus(message) }
        }

        override fun onError(message: Message, errorCode: Int, code: Int) {
            runOnUiThread { updateSentStatus(message) }
        }

        override fun onProgress(message: Message, code: Int) {
            runOnUiThread {
                // Records which message is uploading and its progress value, then rebinds the
                // whole list.
                chatAdapter.uploadingMessageId = message.messageId
                chatAdapter.progress = code
                chatAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Posted when the call request goes out; it fires unless stopChatTimer removes it within 10 s.
     */
    private val chatTimeout = Runnable {
        stopAnimation()
        toast("Ta不在对话中")
    }

    /**
     * Starting from 3, it shows 2, 1 and 0 a second apart; at 0, three seconds after
     * startCountDown, it dismisses the dialog and runs ChatGameChangeCallBack.switch.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            countDown--
            battleDialogFragment?.setText(countDown)
            if (countDown > 0) {
                handler.postDelayed(this, 1000)
            } else {
                battleDialogFragment?.dismiss()
                ChatGameChangeCallBack(this@ChatActivity).switch()
            }
        }
    }

    override fun layoutResId(): Int = R.layout.message_activity_chat

    override fun pageName(): String = "聊天"

    override fun initView() {
        // Stores the conversation in the shared companion field, which givingFragment and the send
        // calls read.
        targetId = intent.getStringExtra(KEY_TARGET_ID)
        input = findViewById(R.id.et_message_chat_input)
        list = findViewById(R.id.rv_message_chat_list)
        refresh = findViewById(R.id.srl_message_chat_refresh)
        audioButton = findViewById(R.id.tv_message_chat_audio)
        findViewById<TextView>(R.id.tv_message_chat_back).click { finish() }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = chatAdapter
        chatAdapter.mChatItemOnclickListener = ChatActivityChatItemOnclickListener(this)
        // Only the moment card's click area on a ChatMomentMessage row acts; it opens that feed's
        // detail page.
        chatAdapter.setOnItemChildClickListener { _, view, position ->
            val content = chatAdapter.data[position].bean.content
            if (view.id == R.id.cl_message_chat_dynamic_item_click && content is ChatMomentMessage) {
                content.feedBean?.id?.let { SquareModule.startFeedDetailActivity(mContext, it) }
            }
        }
        refresh.setOnRefreshListener { chatViewModel.refresh(targetId ?: "") }
        findViewById<TextView>(R.id.tv_message_chat_send).click {
            val text = input.text.toString()
            // Input that is only whitespace is not sent, but the text goes out untrimmed.
            if (!TextUtils.isEmpty(text.trim())) {
                sendMessage(TextMessage.obtain(text), null)
                input.setText("")
            }
        }
        // Tapping the input hides the panels.
        input.setOnClickListener { currentItemCount = -1 }
        val tabs = findViewById<LinearLayout>(R.id.ll_message_chat_panel_tabs)
        for (i in 0 until tabs.childCount) {
            // Tab i maps to panels[i]; tapping the open tab again closes it by setting -1.
            tabs.getChildAt(i).click { currentItemCount = if (currentItemCount == i) -1 else i }
        }
        audioButton.click(ChatActivityAudioToggleAction(this))

        expressionFragment.iMessageEmojiListener = object : IMessageEmojiListener {
            override fun selectEmojiInfo(emojiInfo: String) {
                // selectionStart is -1 without a cursor; the coercion then inserts at the start.
                input.text.insert(input.selectionStart.coerceAtLeast(0), emojiInfo)
            }
        }
        albumFragment.iMessageSelectAlbumListener = object : IMessageSelectAlbumListener {
            override fun selectListAlbum(pathList: List<String>) {
                // Iterates over a copy, so the fragment's list may change while the images are
                // sent, one message each.
                for (path in ArrayList(pathList)) sendImage(path)
            }
        }
        gameFragment.iMessageSelectGameListener = object : MessageGameFragment.IMessageSelectGameListener {
            override fun selectGame(gameBean: GameBean) {
                // Asks for an invite body, which arrives in messageGameInviteMsgBodyLiveData and
                // is sent as a GameMessage; a missing targetId gives -1.
                chatViewModel.getGameInviteMsgBody(targetId?.toLong() ?: -1, gameBean.gameId, matchType)
            }
        }
        recordingFragment.iRecorderListener = object : IRecorderListener {
            override fun startRecorder() {
                // Stops any playing voice-message animation while recording.
                chatAdapter.stopAudioAnim()
            }

            override fun completeRecorder(path: Uri, duration: Int) {
                sendMessage(VoiceMessage.obtain(path, duration), null)
            }
        }
    }

    override fun initData() {
        // finish() returns Unit, so a missing target closes the screen and skips all the setup
        // below.
        val id = targetId ?: return finish()
        // Countdown ends go to this screen's listener; onDestroy unregisters it.
        CountdownTime.setOnTimeCountdownOverListener(ChatActivityCountdownOverListener(this))
        // The refresh spinner stops on every status, including errors.
        chatViewModel.messageChatLiveData.observe(this, Observer { status ->
            refresh.isRefreshing = false
            if (status is StatusData.Success) {
                val items = status.data ?: return@Observer
                val first = chatAdapter.data.isEmpty()
                // Pages hold older history, so they go to the top; only the first page scrolls to
                // the newest row, and later pull-to-refresh pages keep the view where it is.
                chatAdapter.addData(0, items)
                if (first) list.scrollToPosition(chatAdapter.data.size - 1)
            }
        })
        chatViewModel.userInfoLiveData.observe(this, Observer { status ->
            if (status is StatusData.Success) {
                status.data?.let {
                    otherUser = it
                    chatAdapter.leftUserBean = it
                    // The relationship value is handed to the album and recording panels.
                    relationship = it.relationship
                    albumFragment.relationship = relationship
                    recordingFragment.relationship = relationship
                    findViewById<TextView>(R.id.tv_message_chat_title).text = it.userName
                    chatAdapter.notifyDataSetChanged()
                }
            }
        })
        chatViewModel.createLiveData.observe(this, Observer { status ->
            if (status is StatusData.Success) {
                toast("关注成功")
                // After a successful follow, the result dialog shows the follow state and the user
                // info is fetched again.
                battleDialogFragment?.updateFollow(1, targetId?.toLong())
                chatViewModel.getUserInfo(targetId?.toLong())
            }
        })
        chatViewModel.messageIntimacyLiveData.observe(this, Observer { status ->
            // The pair's score shows in the title bar, which opens the intimacy page.
            val intimacy = (if (status is StatusData.Success) status.data else null) ?: return@Observer
            // The map is keyed by user id; only this conversation's score is used, and nothing
            // changes when it is absent.
            val score = intimacy.toUserintmacy?.get(id.toLong()) ?: return@Observer
            findViewById<TextView>(R.id.tv_message_chat_intimacy).apply {
                text = "亲密度 ${score.score}"
                click { IntimacyActivity.startActivity(this@ChatActivity, score, ArrayList(intimacy.subsections ?: emptyList())) }
            }
        })
        chatViewModel.messageGameInviteMsgBodyLiveData.observe(this, Observer { status ->
            if (status is StatusData.Success) {
                status.data?.let { sendMessage(GameMessage.obtain(it), null) }
            } else if (status is StatusData.ServeException) {
                toast(status.msg ?: "邀请失败")
            }
        })
        chatViewModel.messageAcceptGameInviteLiveData.observe(this, Observer { status ->
            if (status is StatusData.ServeException) toast(status.msg ?: "操作失败")
        })
        chatViewModel.messagePrepareGameLiveData.observe(this, Observer { status ->
            if (status is StatusData.Success) {
                // Tells the other side that this side is ready (type 0), with the room and the
                // invite tag.
                status.data?.let { sendMessage(PrepareGameMessage.obtain(0, it.roomId?.toString(), it.uniqueTag), null) }
            }
        })
        chatViewModel.messageRoomIdLiveData.observe(this, Observer { status ->
            if (status is StatusData.Success) {
                val room = status.data ?: return@Observer
                voiceRoomId = room.roomId
                // Only an online user (online 1) is called; the button text stays pending until
                // stopAnimation.
                if (room.online == 1) {
                    // Ask whether the other side has this chat open; the answer comes back as a
                    // method 1 WhetherInRoomMessage (ChatActivityReceiveMessageListener).
                    audioButton.text = "呼叫中…"
                    sendMessage(WhetherInRoomMessage.obtain(System.currentTimeMillis(), 0,
                            UserManager.getInstance().userID.toString(), 1), null)
                    // If nothing removes it first, chatTimeout resets the button and reports after
                    // 10 s.
                    handler.postDelayed(chatTimeout, 10000)
                } else {
                    toast("Ta不在线")
                }
            }
        })
        // Gift messages sent from elsewhere also show here when they belong to this conversation.
        SendMessageGiftGlobal.addObserve(this) { message ->
            if (message.targetId == targetId) updateTimerDate(message)
        }
        // An intimacy message from this user means the score changed, so it is fetched again.
        AddIntimacyMessageGiftGlobal.addObserve(this) { message ->
            if (message.senderUserId == targetId) chatViewModel.getIntimacy(id.toLong())
        }
        chatViewModel.getUserInfo(id.toLong())
        chatViewModel.getIntimacy(id.toLong())
        chatViewModel.getConversationList(id)
        // Opening the screen marks the conversation as read.
        clearUnreadCount()

        // A feed passed in is shared into the chat once, when the screen is created.
        intent.getParcelableExtra<FeedBean>(KEY_FEED_BEAN)?.let { sendMessage(ChatMomentMessage.obtain(it), null) }
        val gameResult = intent.getParcelableExtra<GameResult>(KEY_GAME_RESULT)
        val matchBean = intent.getParcelableExtra<MatchGameMessageBean>(KEY_MATCH_BEAN)
        // The result dialog shows only when both the result and the match were passed in.
        if (gameResult != null && matchBean != null) showBattleDialog(gameResult, matchBean)
    }

    private fun showBattleDialog(gameResult: GameResult, matchBean: MatchGameMessageBean) {
        val users = matchBean.userDtos ?: return
        val myId = UserManager.getInstance().userID
        // Needs both this user and another user in the match; otherwise no dialog is shown.
        val me = users.firstOrNull { it.userId == myId } ?: return
        val other = users.firstOrNull { it.userId != myId } ?: return
        battleDialogFragment = BattleDialogFragment.newInstance(gameResult, matchBean, me, other, ChatGameChangeCallBack(this))
        battleDialogFragment?.show(supportFragmentManager, "battle")
    }

    private fun showPanel(index: Int) {
        supportFragmentManager.showOnly(panels, index, R.id.fl_message_chat_panel)
    }

    private fun sendImage(path: String) {
        val uri = Uri.fromFile(File(path))
        val message = ImageMessage.obtain(uri, uri)
        val options = android.graphics.BitmapFactory.Options()
        // Reads only the image bounds, without allocating pixels; on a decode error outWidth and
        // outHeight are -1.
        options.inJustDecodeBounds = true
        android.graphics.BitmapFactory.decodeFile(path, options)
        // The size travels as JSON in the message extra.
        message.extra = Gson().toJson(ImageBean(options.outWidth, options.outHeight))
        sendMessage(message, null)
    }

    /**
     * Sends content to this conversation; the row is added when the client attaches it. pushContent
     * is the push text (unused here).
     */
    fun sendMessage(content: MessageContent, pushContent: String?) {
        // The conversation is whatever the companion targetId holds at call time.
        ImUtils.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, content, targetId, sendListener)
    }

    /**
     * Adds a message of this conversation to the end of the list (a time header when more than five
     * minutes passed since the last row).
     */
    fun updateTimerDate(message: Message) {
        // Messages of other conversations are ignored.
        if (message.targetId != targetId) return
        val item = chatViewModel.messageBeanToChatMessageItemBean(message)
        // Contents that have no row type are dropped.
        val row = chatViewModel.getItemType(item) ?: return
        val last = chatAdapter.data.lastOrNull()?.bean
        // Compares with the last row: under the five-minute rule, a message 6 min after the last
        // one gets a time header and one 2 min after gets an empty string; the first row always
        // gets a header.
        item.showTimer = if (last == null || item.sentTime - last.sentTime > chatViewModel.MESSAGE_TIMER)
            com.jaldatix.android.commonlibrary.utils.TimeUtil.getMessageTimer(item.sentTime) else ""
        chatAdapter.addData(row)
        list.scrollToPosition(chatAdapter.data.size - 1)
    }

    private fun updateSentStatus(message: Message) {
        // Matches by client message id, then rebinds the whole list.
        chatAdapter.data.forEach { if (it.bean.messageId == message.messageId) it.bean.sentStatus = message.sentStatus }
        chatAdapter.notifyDataSetChanged()
    }

    fun clearUnreadCount() {
        ImUtils.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null)
    }

    fun updateGameStatus(uniqueTag: String?, status: Int) {
        chatAdapter.data.forEach {
            val content = it.bean.content
            // A null uniqueTag also matches invites whose tag is null.
            if (content is GameMessage && content.gameInviteMsgBodyBean?.uniqueTag == uniqueTag) {
                content.gameInviteMsgBodyBean.status = status
            }
        }
        chatAdapter.notifyDataSetChanged()
    }

    /**
     * The invite was accepted: starts the game with the invite's room.
     */
    fun openGame(bean: GameInviteMsgBodyBean) {
        // Copies the invite's server, room and player fields into a match bean for the game
        // screen.
        val matchBean = MatchGameMessageBean(serverId = bean.serverId, uniqueTag = bean.uniqueTag,
                gameTypeKey = bean.gameId, alias = bean.alias, roomId = bean.roomId, ip = bean.ip,
                port = bean.port, sendTime = bean.sendTime, gameName = bean.gameName,
                gameCoverUrl = bean.gameCoverUrl, download = bean.download, playType = bean.playType,
                userDtos = bean.userDtos, iconUrl = bean.iconUrl, chatRoomId = bean.chatRoomId)
        // GAME_FROM_MESSAGE marks a start from chat; the partner id is -1 when there is no target.
        GameModule.startCCGameActivity(this, matchBean, GameModule.GAME_FROM_MESSAGE, targetId?.toLong() ?: -1L)
    }

    /** 3 s countdown on the result dialog after the other side asked for another game. */
    fun startCountDown() {
        // Removes a running countdown, so two runnables never count at once.
        stopCountDown()
        countDown = 3
        battleDialogFragment?.setText(countDown)
        // The first tick comes one second later.
        handler.postDelayed(countDownRunnable, 1000)
    }

    fun stopCountDown() {
        handler.removeCallbacks(countDownRunnable)
    }

    fun checkAudioPermission(hasPermissionsCallBack: () -> Unit) {
        if (PermissionUtils.hasRecordPermission()) {
            hasPermissionsCallBack.invoke()
            return
        }
        // Only one action waits at a time; a new request replaces it.
        pendingAudioAction = hasPermissionsCallBack
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_AUDIO) return
        val action = pendingAudioAction
        // Cleared before the check, so a denied request drops the action.
        pendingAudioAction = null
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Even after a grant, the action runs only if PermissionUtils also sees the
            // permission; otherwise its permission dialog is shown.
            if (PermissionUtils.hasRecordPermission()) action?.invoke() else PermissionUtils.showAudioRecordPermissionDialog(this)
        }
    }

    /** Voice call button back to its idle text. */
    fun stopAnimation() {
        // Shows hang-up while the mic is open and call otherwise.
        audioButton.text = if (isAudio) "挂断" else "通话"
    }

    fun stopChatTimer() {
        handler.removeCallbacks(chatTimeout)
    }

    /**
     * Joins the voice room of this chat and tells the other side (method 2 opens their mic too).
     */
    fun sendVoiceWith(open: Boolean) {
        val roomId = voiceRoomId ?: return
        // The join result can arrive after the screen is finishing; a successful join is then left
        // at once.
        RTVoiceManager.voiceInRoom(roomId) { _, success ->
            runOnUiThread {
                if (isFinishing) {
                    if (success) RTVoiceManager.exitRoom()
                    return@runOnUiThread
                }
                // Remembered so that openAndClose and exitRoom know whether the room was joined.
                addVoiceInRoom = success
                if (success) {
                    openAndClose(open)
                    // Method 2 tells the other side this side is in the room, with enableMic 1
                    // when the mic is open.
                    sendWhetherInAudioRoomMessage(System.currentTimeMillis(), 2, 1, roomId, if (open) 1 else 0)
                } else {
                    // A failed join only resets the button.
                    stopAnimation()
                }
            }
        }
    }

    /**
     * With the mic open (isAudio true) hangs up; otherwise joins the room and opens it.
     */
    fun isAudioStarAndStop(audio: Boolean) {
        if (audio) {
            // Hang-up closes the mic, sends method 3 with mic 0, then leaves the room.
            openAndClose(false)
            sendWhetherInAudioRoomMessage(System.currentTimeMillis(), 3, 1, voiceRoomId, 0)
            exitRoom()
        } else {
            sendVoiceWith(true)
        }
    }

    fun sendWhetherInAudioRoomMessage(msgId: Long?, method: Int, inAudioRoom: Int, audioRoomId: String?, enableMic: Int) {
        sendMessage(WhetherInAudioRoomMessage.obtain(msgId, method, UserManager.getInstance().userID.toString(),
                inAudioRoom, audioRoomId, enableMic), null)
    }

    /** Opens or closes the mic (and speaker) in the voice room. */
    fun openAndClose(open: Boolean) {
        // Does nothing before the room is joined.
        if (!addVoiceInRoom) return
        isAudio = open
        if (open) {
            RTVoiceManager.startRecord()
            RTVoiceManager.startPlay()
        } else {
            // Closing stops recording only; playback keeps running.
            RTVoiceManager.stopRecord()
        }
        stopAnimation()
    }

    fun exitRoom() {
        // The flags reset even when no room was joined, so the button always ends in its idle
        // state.
        if (addVoiceInRoom) RTVoiceManager.exitRoom()
        addVoiceInRoom = false
        isAudio = false
        stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Takes back the shared targetId, which a chat opened on top may have overwritten, and
        // makes this screen the receiver of incoming messages.
        targetId = intent.getStringExtra(KEY_TARGET_ID)
        ImUtils.getInstance().mIReceiveMessageListener = ChatActivityReceiveMessageListener(this)
    }

    override fun onDestroy() {
        // Drops the pending call timeout and the countdown.
        handler.removeCallbacksAndMessages(null)
        CountdownTime.setOnTimeCountdownOverListener(null)
        CountdownTime.cancelAll()
        // A chat screen below this one has already taken both back when it resumed.
        val lastChat = ActivityUtils.getActivityList().none { it is ChatActivity && it !== this }
        // The global receiver is cleared only when no other chat screen exists and it is still a
        // chat receiver.
        if (lastChat && ImUtils.getInstance().mIReceiveMessageListener is ChatActivityReceiveMessageListener) {
            ImUtils.getInstance().mIReceiveMessageListener = null
        }
        exitRoom()
        chatAdapter.stopAudioAnim()
        super.onDestroy()
        // Cleared last, and only when no other chat is open and the field still holds this
        // screen's target.
        if (lastChat && targetId == intent.getStringExtra(KEY_TARGET_ID)) targetId = null
    }

    companion object {
        private const val KEY_TARGET_ID = "key_message_user_target_id"
        private const val KEY_FEED_BEAN = "key_message_user_feed_bean"
        private const val KEY_GAME_RESULT = "key_message_game_game_result"
        private const val KEY_MATCH_BEAN = "key_message_game_match_bean"
        private const val KEY_FROM = "key_message_fromway"
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        private const val REQUEST_AUDIO = 1001

        /** The user this chat is with, while a chat screen is open. */
        var targetId: String? = null

        fun startActivity(context: Context, targetId: String, feedBean: FeedBean?, gameResult: GameResult?,
                          matchGameMessageBean: MatchGameMessageBean?, from: StatisticsLogConstant.ChatFrom?) {
            val intent = Intent(context, ChatActivity::class.java)
            // Null extras are stored as well, and initData reads each of them back as null.
            intent.putExtra(KEY_TARGET_ID, targetId)
            intent.putExtra(KEY_FEED_BEAN, feedBean)
            intent.putExtra(KEY_GAME_RESULT, gameResult)
            intent.putExtra(KEY_MATCH_BEAN, matchGameMessageBean)
            intent.putExtra(KEY_FROM, from)
            // Starting an activity from a non-Activity context needs NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
