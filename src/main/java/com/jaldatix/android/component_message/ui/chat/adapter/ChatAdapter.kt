/*
 * Binds chat messages to RecyclerView rows through a multi-type adapter. The init block maps each
 * MessageChatBean type constant to a layout, and convert switches on the row's view type. Each
 * branch casts the message content to the class that type carries and fills in the avatars, text,
 * gifts, voice clips, images, prompts, moments or game invites. A left user and a right user
 * supply the avatars for most rows, and setting either one resolves that side's bubble image path
 * and text colour, which the text rows then apply. Fields set from outside (unTag and status,
 * uploadingMessageId and progress) change what the next bind shows, so callers set them and then
 * refresh the rows involved. Taps leave through ChatItemOnclickListener, the personal-page
 * launcher and the base adapter's child-click registration, and all voice rows share one listener
 * that stops the previously clicked voice view.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.CityEntity
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.commonlibrary.bean.message.MessageGameBean
import com.jaldatix.android.commonlibrary.bean.message.MessageGiftBean
import com.jaldatix.android.commonlibrary.bean.message.MessageMacthUserBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.FancyManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.utils.FancyUtils
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.commonlibrary.utils.LinkTouchMovementMethod
import com.jaldatix.android.commonlibrary.utils.NinePatchUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.utils.TouchableSpan
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.view.RoundProgressView
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.ui.chat.MessageChatBean
import com.jaldatix.android.component_message.ui.message.bean.ChatGiftMessage
import com.jaldatix.android.component_message.ui.message.bean.ChatMomentMessage
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage
import com.jaldatix.android.component_message.ui.message.bean.ChatUserInfoMessage
import com.jaldatix.android.component_message.ui.message.bean.GameMessage
import com.jaldatix.android.component_message.ui.message.bean.SoulMatchMessage
import com.jaldatix.android.component_message.utils.QiImageUtils
import com.jaldatix.android.component_message.widget.MessageVoiceView
import com.jaldatix.android.component_message.widget.timer.CountdownView
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.margin
import org.jetbrains.anko.textColor

/**
 * Row layouts come from the type-to-layout table built in init, and convert must handle the same
 * constants, so a new message type needs both an addItemType entry and a when branch.
 */
class ChatAdapter(data: List<MessageChatBean>) :
        BaseMultiItemQuickAdapter<MessageChatBean, BaseViewHolder>(data) {

    /**
     * User shown on the left of the conversation, read through leftUserBean, whose setter also
     * recomputes the left bubble. Several left-side branches dereference it with !! when the
     * avatar is tapped or the info line is built, so it should be set before those rows bind.
     */
    private var userBean: UserBean? = null
    /**
     * User shown on the right, filled from UserManager during init and replaceable through
     * rightUserBean. Its userId, turned into a string, is compared with a message's senderUserId
     * to choose wording in prompt and info rows and to orient the battle row.
     */
    private var userBean1: UserBean? = null
    /**
     * Works with status to override a pending game invite. When a game row binds, its uniqueTag
     * equals unTag and its status is still 0, status is written into the invite bean itself, so
     * the change stays on that bean for later binds even after unTag changes.
     */
    var unTag: String? = null
    /**
     * Status copied into the matching pending invite. In the game rows, 1 shows a result, 2 a
     * refusal and 4 an expired invite. A 3 reads as expired on the left side and selects the
     * ll_chat_game_send_status_3 block on the right.
     */
    var status: Int = 0
    /**
     * Receives prompt-link taps, game download taps and invite refuse, accept and invite taps.
     * Every call goes through ?., so leaving it null makes those taps do nothing.
     */
    var mChatItemOnclickListener: ChatItemOnclickListener? = null
    /**
     * Nine-patch file path for the left bubble, filled by updateLeftBubble. Left text rows use the
     * custom bubble only when both this and LeftColorBubble are non-empty.
     */
    private var leftImageBubble: String? = null
    /**
     * Right-side bubble image path, filled by updateRightBubble and checked together with
     * rightColorBubble.
     */
    private var rightImageBubble: String? = null
    /**
     * Colour string for left bubble text. It is passed to Color.parseColor, so it must be in a
     * form that method accepts, such as #RRGGBB, or binding the row throws.
     */
    private var LeftColorBubble: String? = null
    private var rightColorBubble: String? = null
    /**
     * One listener shared by every voice row. It is a val without an initializer, so the init
     * block must assign it.
     */
    private val iClickItemListener: MessageVoiceView.IClickItemListener

    /**
     * The base adapter inflates the layout registered here whenever it creates a row for an item
     * of that type.
     */
    init {
        addItemType(MessageChatBean.BATTLE, R.layout.message_item_message_chat_battle)//战局
        addItemType(MessageChatBean.LEFT_TEXT, R.layout.message_item_message_chat_left_text)//左边文字
        addItemType(MessageChatBean.RIGHT_TEXT, R.layout.message_item_message_chat_right_text)//右边文字
        addItemType(MessageChatBean.LEFT_GIVING, R.layout.message_item_message_chat_left_giving)//左边物品
        addItemType(MessageChatBean.RIGHT_GIVING, R.layout.message_item_message_chat_right_giving)//右边物品
        addItemType(MessageChatBean.LEFT_RECORDING, R.layout.message_item_message_chat_left_recording)//左边录音
        addItemType(MessageChatBean.RIGHT_RECORDING, R.layout.message_item_message_chat_right_recording)//右边录音
        addItemType(MessageChatBean.MSG, R.layout.message_item_message_chat_msg)//显示信息
        addItemType(MessageChatBean.PERSONAL_INFORMATION, R.layout.message_item_message_chat_personal_information)//个人信息
        addItemType(MessageChatBean.REFERENCE_DYNAMIC, R.layout.message_item_message_chat_reference_dynamic)//带图的动态
        addItemType(MessageChatBean.LEFT_IMAGE, R.layout.message_item_message_chat_left_image)//左边图片
        addItemType(MessageChatBean.RIGHT_IMAGE, R.layout.message_item_message_chat_right_image)//右边图片
        addItemType(MessageChatBean.LEFT_UPDATE_GEAM, R.layout.message_item_message_chat_left_update_game)//左边战局
        addItemType(MessageChatBean.RIGHT_UPDATE_GAME, R.layout.message_item_message_chat_right_update_game)//右边战局

        // Does what the rightUserBean setter does, so the current user's bubble is resolved at
        // construction. This only works because the bubble fields are declared above this init
        // block. Kotlin runs initializers in source order, so a bubble field declared below with
        // "= null" would wipe what this call stores.
        userBean1 = UserManager.instance.userBean
        updateRightBubble()

        // When a voice view reports a click, the view remembered from the previous click is
        // stopped if it is still playing, and then the clicked view becomes the remembered one.
        // Only one view is held for the whole adapter, so stopAudioAnim can reach only the most
        // recently clicked view.
        iClickItemListener = object : MessageVoiceView.IClickItemListener {
            override fun setOnClickItem(messageVoiceView: MessageVoiceView) {
                stopAudioAnim()
                messageStopVoiceView = messageVoiceView
            }
        }
    }

    /**
     * Assigned only inside the voice listener, after construction. Its = null initializer runs
     * after the init block above, which never writes this field, so nothing is discarded.
     */
    private var messageStopVoiceView: MessageVoiceView? = null

    /**
     * Countdown length in seconds for a pending game invite. The remaining time shown is
     * totalCount minus the whole seconds elapsed since sendTime.
     */
    var totalCount = 30
    /**
     * Compared with each right-image row's messageId. A row whose id differs hides its upload
     * ring, and only the matching row reads progress.
     */
    var uploadingMessageId = -1
    /**
     * Upload percentage for the row named by uploadingMessageId; 100 is treated as finished and
     * hides the ring.
     */
    var progress = 0

    /**
     * Setting this stores the user and recomputes the left bubble, so assigning a new user is
     * enough to restyle left text rows on their next bind.
     */
    var leftUserBean: UserBean?
        get() {
            return userBean
        }
        set(user) {
            userBean = user
            updateLeftBubble()
        }

    /**
     * Looks up the user's bubble id and asks FancyManager to download the bubble file when
     * FancyUtils reports it missing. For an id above 0 it records the left-side image path and
     * colour straight away. For an id of 0 or below, the previously stored path and colour keep
     * their values.
     */
    fun updateLeftBubble() {
        if (userBean != null) {
            val bubbleId = FancyUtils.instance.getBubbleId(userBean!!)
            if (FancyUtils.instance.hasDownBubbleFile(bubbleId)) {//如果有了
            } else {
                FancyManager.instance.downBubbleFileById(bubbleId)
            }
            if (bubbleId > 0) {
                leftImageBubble = FancyUtils.instance.getBubbleImgLeftSDPath(bubbleId)
                LeftColorBubble = FancyUtils.instance.getBubbleColorLeft(bubbleId)
            }
        }
    }

    /**
     * Right-side counterpart of updateLeftBubble, reading the right-side image path and colour for
     * userBean1's bubble id. Init calls it once, so the right bubble is resolved before the first
     * bind.
     */
    fun updateRightBubble() {
        if (userBean1 != null) {
            val bubbleId = FancyUtils!!.instance!!.getBubbleId(userBean1!!)
            if (FancyUtils.instance.hasDownBubbleFile(bubbleId)) {//如果有了
            } else {
                FancyManager!!.instance!!.downBubbleFileById(bubbleId)
            }
            if (bubbleId > 0) {
                rightImageBubble = FancyUtils!!.instance!!.getBubbleImgRightSDPath(bubbleId)
                rightColorBubble = FancyUtils!!.instance!!.getBubbleColorRight(bubbleId)
            }
        }
    }

    /**
     * The setter stores the user and recomputes the right bubble, as leftUserBean does for the
     * left.
     */
    var rightUserBean: UserBean?
        get() {
            return userBean1
        }
        set(user) {
            userBean1 = user
            updateRightBubble()
        }

    /**
     * Called by the base adapter for each row it binds. Rows are reused between items of the same
     * type, so a view property that a branch sets in one case but not in another keeps whatever
     * the previous item left there.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MessageChatBean) {
        // Branches on the view type the base adapter resolved for this item. Each branch casts
        // bean.content to the class its type carries, and a content object of another class makes
        // the cast throw ClassCastException.
        when (helper.itemViewType) {
            MessageChatBean.BATTLE -> {//战局
                val bean = item.bean
                val chatMacthMessage = (bean.content as SoulMatchMessage)

                val rivRightMessageChatView = helper.getView<RoundImageView>(R.id.riv_right_message_chat_view)
                val rivLeftMessageChatView = helper.getView<RoundImageView>(R.id.riv_left_message_chat_view)
                val rivMessageChatGameCoverOne = helper.getView<RoundImageView>(R.id.riv_message_chat_game_cover_one)
                val rivMessageChatGameCoverTwo = helper.getView<RoundImageView>(R.id.riv_message_chat_game_cover_two)
                val rivMessageChatGameCoverThree = helper.getView<RoundImageView>(R.id.riv_message_chat_game_cover_three)
                val flMessageChatGameCoverOne = helper.getView<FrameLayout>(R.id.fl_message_chat_game_cover_one)
                val flMessageChatGameCoverTwo = helper.getView<FrameLayout>(R.id.fl_message_chat_game_cover_two)
                val flMessageChatGameCoverThree = helper.getView<FrameLayout>(R.id.fl_message_chat_game_cover_three)
                val rpv_message_chat_game_progress_one = helper.getView<RoundProgressView>(R.id.rpv_message_chat_game_progress_one)
                val rpv_message_chat_game_progress_two = helper.getView<RoundProgressView>(R.id.rpv_message_chat_game_progress_two)
                val rpv_message_chat_game_progress_three = helper.getView<RoundProgressView>(R.id.rpv_message_chat_game_progress_three)

                if (chatMacthMessage != null) {
                    // The first entry in users decides orientation. If it is the right-hand user,
                    // each avatar goes on its own side; otherwise the two are swapped. users must
                    // hold at least one entry.
                    val messageMacthUserBeanOne = chatMacthMessage.users[0] as MessageMacthUserBean
                    if (rightUserBean != null && rightUserBean!!.userId == messageMacthUserBeanOne.userId) {
                        rivRightMessageChatView.load(rightUserBean?.avatarUrl,
                                R.drawable.ic_user, R.drawable.ic_user)

                        rivLeftMessageChatView.load(userBean?.avatarUrl,
                                R.drawable.ic_user, R.drawable.ic_user)
                    } else {
                        rivRightMessageChatView.load(userBean?.avatarUrl,
                                R.drawable.ic_user, R.drawable.ic_user)
                        rivLeftMessageChatView.load(rightUserBean?.avatarUrl,
                                R.drawable.ic_user, R.drawable.ic_user)
                    }
                    val games = chatMacthMessage.games
                    // All three cover frames start unclickable, and only frames with a game are
                    // re-enabled. With 2 games, frames one and two become clickable and frame
                    // three stays off.
                    flMessageChatGameCoverOne.setClickable(false)
                    flMessageChatGameCoverTwo.setClickable(false)
                    flMessageChatGameCoverThree.setClickable(false)
                    if (games != null) {
                        if (games.size == 3) {
                            // Covers are requested at half the screen width on both sides through
                            // QiImageUtils.getUri. A null icon URL is passed as an empty string,
                            // and ic_cover serves as both placeholder and error image.
                            val iconUrl1 = (games[0] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverOne.load(QiImageUtils.getUri(iconUrl1
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            val iconUrl2 = (games[1] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverTwo.load(QiImageUtils.getUri(iconUrl2
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            val iconUrl3 = (games[2] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverThree.load(QiImageUtils.getUri(iconUrl3
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            flMessageChatGameCoverOne.setClickable(true)
                            flMessageChatGameCoverTwo.setClickable(true)
                            flMessageChatGameCoverThree.setClickable(true)

                        } else if (games.size == 2) {
                            val iconUrl1 = (games[0] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverOne.load(QiImageUtils.getUri(iconUrl1
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            val iconUrl2 = (games[1] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverTwo.load(QiImageUtils.getUri(iconUrl2
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            flMessageChatGameCoverOne.setClickable(true)
                            flMessageChatGameCoverTwo.setClickable(true)
                        } else if (games.size == 1) {
                            val iconUrl1 = (games[0] as MessageGameBean).iconUrl
                            rivMessageChatGameCoverOne.load(QiImageUtils.getUri(iconUrl1
                                    ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)

                            flMessageChatGameCoverOne.setClickable(true)
                        }
                    }
                    // Each frame fetches its game by index with getOrNull, so a tap on a slot with
                    // no game does nothing. The slot's own progress view is handed to downGame
                    // along with the game.
                    flMessageChatGameCoverOne.click {
                        //选择第一个游戏圈
                        games?.getOrNull(0)?.let { mChatItemOnclickListener?.downGame(it, rpv_message_chat_game_progress_one) }
                    }
                    flMessageChatGameCoverTwo.click {
                        //选择第二个游戏圈
                        games?.getOrNull(1)?.let { mChatItemOnclickListener?.downGame(it, rpv_message_chat_game_progress_two) }
                    }
                    flMessageChatGameCoverThree.click {
                        //选择第三个游戏圈
                        games?.getOrNull(2)?.let { mChatItemOnclickListener?.downGame(it, rpv_message_chat_game_progress_three) }
                    }
                }
            }
            MessageChatBean.LEFT_TEXT -> {//左边文字
                val bean = item.bean
                val textMessage = bean.content as TextMessage
                // Left text row: it uses the left user's avatar and the left bubble, and has no
                // send-failure icon.
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                val tv_message_chat_content = helper.getView<TextView>(R.id.tv_message_chat_content)
                val iv_bg_left_image = helper.getView<ImageView>(R.id.iv_bg_left_image)
                tv_message_chat_content.text = textMessage.content
                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(userBean!!.userId)
                }
                // Every row shows its time stamp only when showTimer is non-empty. GONE removes
                // the stamp's space, so messages without a stamp sit close together.
                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

                // The custom bubble is used only when both path and colour are non-empty. It is a
                // nine-patch loaded from storage with zero margin, while the default drawable gets
                // an 8dp margin, which anko's margin applies on every side.
                if (!TextUtils.isEmpty(leftImageBubble) && !TextUtils.isEmpty(LeftColorBubble)) {
                    tv_message_chat_content.textColor = Color.parseColor(LeftColorBubble)
                    iv_bg_left_image.backgroundDrawable = NinePatchUtils.getPoint9PngFromSdCard(leftImageBubble!!)
                    val layoutParams = iv_bg_left_image.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.margin = SizeUtils.dp2px(0f)
                } else {
                    tv_message_chat_content.textColor = mContext.getResColor(R.color.c_4a4a4a)
                    iv_bg_left_image.backgroundDrawable = mContext.getResDrawable(R.drawable.ic_msg_dialog_other)
                    val layoutParams = iv_bg_left_image.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.margin = SizeUtils.dp2px(8f)
                }
            }
            MessageChatBean.RIGHT_TEXT -> {//右边文字
                val bean = item.bean
                val textMessage = bean.content as TextMessage
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                val tv_message_chat_content = helper.getView<TextView>(R.id.tv_message_chat_content)
                tv_message_chat_content.text = textMessage.content
                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(rightUserBean?.userId)
                }
                // The right-side layout reuses the id iv_bg_left_image for its bubble background.
                val iv_bg_left_image = helper.getView<ImageView>(R.id.iv_bg_left_image)

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

                // Same bubble choice as the left row, but with the right bubble; the fallback is
                // white text on ic_msg_dialog_mine.
                if (!TextUtils.isEmpty(rightImageBubble) && !TextUtils.isEmpty(rightColorBubble)) {
                    tv_message_chat_content.textColor = Color.parseColor(rightColorBubble)
                    iv_bg_left_image.backgroundDrawable = NinePatchUtils.getPoint9PngFromSdCard(rightImageBubble!!)
                    val layoutParams = iv_bg_left_image.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.margin = SizeUtils.dp2px(0f)
                } else {
                    tv_message_chat_content.textColor = mContext.getResColor(R.color.white)
                    iv_bg_left_image.backgroundDrawable = mContext.getResDrawable(R.drawable.ic_msg_dialog_mine)
                    val layoutParams = iv_bg_left_image.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.margin = SizeUtils.dp2px(8f)
                }

                val iv_message_fail_image = helper.getView<ImageView>(R.id.iv_message_fail_image)
                // A missing sent status counts as SENT, so the failure icon stays hidden.
                getErrorMessageImage(iv_message_fail_image, bean.sentStatus?.value ?: Message.SentStatus.SENT.value)
            }
            MessageChatBean.LEFT_GIVING -> {//左边物品
                val bean = item.bean
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(userBean!!.userId)
                }
                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }
                val chatGiftMessage = bean.content as ChatGiftMessage
                val inventoryGiftBean = chatGiftMessage.inventoryGiftBean
                val tv_message_chat_gift_name = helper.getView<TextView>(R.id.tv_message_chat_gift_name)
                // Received-gift wording starts with 收到. The price line concatenates diamondPrice
                // after an empty string, so a price of 520 reads 520 星钻.
                tv_message_chat_gift_name.text = "收到 " + inventoryGiftBean?.name
                val tv_message_chat_gift_number = helper.getView<TextView>(R.id.tv_message_chat_gift_number)
                tv_message_chat_gift_number.text = "" + inventoryGiftBean?.diamondPrice + " 星钻"
                val iv_message_chat_giving_view = helper.getView<ImageView>(R.id.iv_message_chat_giving_view)
                iv_message_chat_giving_view.load(inventoryGiftBean?.picUrl)
            }
            MessageChatBean.RIGHT_GIVING -> {//右边物品
                val bean = item.bean
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(rightUserBean?.userId)
                }
                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }
                val chatGiftMessage = bean.content as ChatGiftMessage
                val inventoryGiftBean = chatGiftMessage.inventoryGiftBean
                val tv_message_chat_gift_name = helper.getView<TextView>(R.id.tv_message_chat_gift_name)
                // Sent-gift row: the same fields as the received gift, prefixed with 送出 and
                // followed by the send-failure icon.
                tv_message_chat_gift_name.text = "送出 " + inventoryGiftBean?.name
                val tv_message_chat_gift_number = helper.getView<TextView>(R.id.tv_message_chat_gift_number)
                tv_message_chat_gift_number.text = "" + inventoryGiftBean?.diamondPrice + " 星钻"
                val iv_message_chat_giving_view = helper.getView<ImageView>(R.id.iv_message_chat_giving_view)
                iv_message_chat_giving_view.load(inventoryGiftBean?.picUrl)

                val iv_message_fail_image = helper.getView<ImageView>(R.id.iv_message_fail_image)
                getErrorMessageImage(iv_message_fail_image, bean.sentStatus?.value ?: Message.SentStatus.SENT.value)


            }
            MessageChatBean.LEFT_RECORDING -> {//左边录音
                val bean = item.bean
                val content = bean.content as VoiceMessage
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                val tv_message_chat_duration = helper.getView<TextView>(R.id.tv_message_chat_duration)
                tv_message_chat_duration.text = content.duration.toString() + "″"
                val iv_message_chat_audio_play = helper.getView<MessageVoiceView>(R.id.iv_message_chat_audio_play)
                val cl_message_chat_audio = helper.getView<ConstraintLayout>(R.id.cl_message_chat_audio)

                // Playback is wired only when the voice message has a uri. A tap on the
                // surrounding bubble is forwarded to the play view with performClick, so both
                // targets run the same LeftVoicePlayClick. Left rows pass true and right rows pass
                // false as setAudio's third argument.
                if (content.uri != null) {
                    iv_message_chat_audio_play.setAudio(content.uri.path, content.duration, true)
                    iv_message_chat_audio_play.iClickItemListener = iClickItemListener
                    cl_message_chat_audio.setOnClickListener { iv_message_chat_audio_play.performClick() }
                    iv_message_chat_audio_play.setOnClickListener(LeftVoicePlayClick(iv_message_chat_audio_play, content))
                }
                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(userBean!!.userId)
                }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }
                val lp = cl_message_chat_audio.layoutParams
                // The bubble grows with duration: 121dp plus a whole-pixel step of dp2px(64)/60
                // per second, since integer division happens before the multiply. Where 64dp is
                // 192px and 121dp is 363px, the step is 3px, so a 10-second clip gets 363 + 30 =
                // 393px and a 60-second clip gets 543px.
                lp.width = SizeUtils.dp2px(121f) + SizeUtils.dp2px(64f) / 60 * content.duration
            }
            MessageChatBean.RIGHT_RECORDING -> {//右边录音
                val bean = item.bean
                val content = bean.content as VoiceMessage
                val rivMessageChatItemAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                rivMessageChatItemAvatar.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                val tv_message_chat_duration = helper.getView<TextView>(R.id.tv_message_chat_duration)
                tv_message_chat_duration.text = content.duration.toString() + "″"
                val iv_message_chat_audio_play = helper.getView<MessageVoiceView>(R.id.iv_message_chat_audio_play)
                val cl_message_chat_audio = helper.getView<ConstraintLayout>(R.id.cl_message_chat_audio)

                if (content.uri != null) {
                    // Right-side voice row: the same wiring as the left, with RightVoicePlayClick
                    // and false as setAudio's flag.
                    iv_message_chat_audio_play.setAudio(content.uri.path, content.duration, false)
                    iv_message_chat_audio_play.iClickItemListener = iClickItemListener
                    cl_message_chat_audio.setOnClickListener { iv_message_chat_audio_play.performClick() }
                    iv_message_chat_audio_play.setOnClickListener(RightVoicePlayClick(iv_message_chat_audio_play, content))
                }

                rivMessageChatItemAvatar.setOnClickListener {
                    activityHomeUserInfo(rightUserBean?.userId)
                }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

                val lp = cl_message_chat_audio.layoutParams
                // Same duration-based width as the left voice row, followed by the send-failure
                // icon.
                lp.width = SizeUtils.dp2px(121f) + SizeUtils.dp2px(64f) / 60 * content.duration
                val iv_message_fail_image = helper.getView<ImageView>(R.id.iv_message_fail_image)
                getErrorMessageImage(iv_message_fail_image, bean.sentStatus?.value ?: Message.SentStatus.SENT.value)
            }
            MessageChatBean.MSG -> {//显示信息
                val bean = item.bean
                val content = bean.content as ChatPromptMessage
                val tv_chat_message_prompt = helper.getView<TextView>(R.id.tv_chat_message_prompt)
                // A transparent highlight colour and LinkTouchMovementMethod let the TouchableSpan
                // added by initOnClick take taps on this TextView without showing a coloured
                // highlight.
                tv_chat_message_prompt.highlightColor = Color.TRANSPARENT
                tv_chat_message_prompt.movementMethod = LinkTouchMovementMethod()
                var typeOnclick = ""
                val builder = SpannableStringBuilder()
                var messageGiftBean: MessageGiftBean? = null
                // Type 3 carries a gift as JSON in content. If parsing yields null, nothing is
                // written to the prompt TextView.
                if (content.type == 3) {//有点击的内容
                    messageGiftBean = GsonUtil.gsonToBean(content.content, MessageGiftBean::class.java)
                    if (messageGiftBean != null) {
                        // If the right-hand user sent the gift, the link word is 豪气值 and a tap
                        // reports 2; otherwise it is 人气值 and a tap reports 1. The ids are compared
                        // as strings.
                        typeOnclick = if (rightUserBean?.userId.toString() == bean.senderUserId) {
                            "豪气值"
                        } else {
                            "人气值"
                        }
                        // The gift value is shown with no decimal places. If value is a
                        // BigDecimal, rounding mode 1 rounds toward zero, so 12.9 shows as 12.
                        builder.append(if (rightUserBean?.userId.toString() == bean.senderUserId) "送出" + messageGiftBean.name + "，你的豪气值+" + messageGiftBean.value.setScale(0, 1) else "收到" + messageGiftBean.name + "，你的人气值+" + messageGiftBean.value.setScale(0, 1))
                        initOnClick(content, tv_chat_message_prompt, builder, typeOnclick)
                    }

                } else {
                    // Type 0 is plain text with no link. Types 1 and 2 use fixed sentences whose
                    // keyword becomes the link. Any other type writes nothing to the prompt.
                    if (content.type == 0) {//没有点击内容 刷新提示
                        tv_chat_message_prompt.text = content.content
                    } else if (content.type == 1) {//满足颜控并可以私聊时的提示
                        typeOnclick = "颜控"
                        builder.append("你们在“颜控”中互相赏识了对方，开始聊天吧")
                        initOnClick(content, tv_chat_message_prompt, builder, typeOnclick)
                    } else if (content.type == 2) {//满足关注并可以私聊时的提示
                        typeOnclick = "关注对方"
                        builder.append("对方已关注你,关注对方即可成为好友")
                        initOnClick(content, tv_chat_message_prompt, builder, typeOnclick)
                    }
                }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }


            }
            MessageChatBean.PERSONAL_INFORMATION -> {//个人信息
                val bean = item.bean
                val chaUserInMessage = bean.content as ChatUserInfoMessage
                val tv_message_chat_address = helper.getView<TextView>(R.id.tv_message_chat_address)
                val rivMessageChatItemInformationAvatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_information_avatar)
                val vrivMessageChatItemAvatariew = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                val tv_message_chat_bio = helper.getView<TextView>(R.id.tv_message_chat_bio)
                tv_message_chat_bio.text = "你的小可爱已上线~"
                var cityEntity: CityEntity?
                val bean1 = item.bean
                // Nothing is filled when the right-hand user is null. If the card was not sent by
                // the right-hand user, the left user's avatar and age, zodiac and city line are
                // shown; otherwise only the two avatars are loaded and the line is not written.
                if (rightUserBean != null) {
                    if (rightUserBean?.userId.toString() != bean1.senderUserId) {
                        cityEntity = CityUtils.getCityEntityByCode(userBean!!.cityCode)
                        vrivMessageChatItemAvatariew.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                        rivMessageChatItemInformationAvatar.load(chaUserInMessage.avatarUrl)
                        // The line reads age岁 · zodiac · city, with every 座 removed from the
                        // zodiac and every 市 from the region name. Age 25, zodiac 白羊座 and region
                        // 成都市 give 25岁 · 白羊 · 成都, and a null CityEntity drops the last segment.
                        tv_message_chat_address.text = "${TimeUtil.getAge(userBean!!.birthday)}岁 · ${(userBean?.zodiacName ?: "").replace("座", "")}${if (cityEntity == null) "" else " · ${cityEntity?.regionFullName?.replace("市", "")}"}"
                    } else {
                        vrivMessageChatItemAvatariew.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                        rivMessageChatItemInformationAvatar.load(chaUserInMessage.avatarUrl)
                    }
                }


                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

            }
            MessageChatBean.REFERENCE_DYNAMIC -> {//带图的动态
                val bean = item.bean
                val chatMomentMessage = bean.content as ChatMomentMessage
                val userFeedBean = chatMomentMessage.feedBean
                val tv_message_chat_item_dynamic_content = helper.getView<TextView>(R.id.tv_message_chat_item_dynamic_content)
                val riv_message_chat_item_dynamic = helper.getView<RoundImageView>(R.id.riv_message_chat_item_dynamic)
                val iv_bg_item_layout = helper.getView<ImageView>(R.id.iv_bg_item_layout)
                val fl_item_cover = helper.getView<FrameLayout>(R.id.fl_item_cover)
                val fl_message_chat_item_audio_bg = helper.getView<FrameLayout>(R.id.fl_message_chat_item_audio_bg)
                if (userFeedBean != null) {
                    // Feed type 0 shows only text. Type 1 uses the first picture as cover, type 2
                    // shows the sound icon and type 3 shows the video cover with a play icon. For
                    // types 1 to 3, a null feedContent falls back to the author's name plus that
                    // type's fixed label.
                    if (userFeedBean.type == 0) {
                        tv_message_chat_item_dynamic_content.text = userFeedBean.feedContent
                    }
                    if (userFeedBean.type == 1) {
                        tv_message_chat_item_dynamic_content.text = if (userFeedBean.feedContent == null) userFeedBean.user?.userName + "的图片动态" else userFeedBean.feedContent//设置文章内容
                        riv_message_chat_item_dynamic.load(userFeedBean.picUrls?.get(0)?.url)//设置封面
                    }
                    if (userFeedBean.type == 2) {
                        tv_message_chat_item_dynamic_content.text = if (userFeedBean.feedContent == null) userFeedBean.user?.userName + "的语音动态" else userFeedBean.feedContent//设置文章内容
                        iv_bg_item_layout.setImageResource(R.drawable.ic_sound3)
                    }
                    if (userFeedBean.type == 3) {
                        tv_message_chat_item_dynamic_content.text = if (userFeedBean.feedContent == null) userFeedBean.user?.userName + "的视频动态" else userFeedBean.feedContent//设置文章内容
                        iv_bg_item_layout.setImageResource(R.drawable.ic_msgnoti_comment_play)//设置封面
                        riv_message_chat_item_dynamic.load(userFeedBean.video?.coverUrl)//设置封面
                    }

                    // Visibility by type: 0 hides the cover frame, picture and icon. 1 shows the
                    // frame and picture. 2 shows the frame, audio background and icon but hides
                    // the picture. 3 shows the frame, picture and icon. A null type shows the
                    // frame, picture and icon and hides the audio background.
                    fl_item_cover.visibility = if (userFeedBean.type != null && userFeedBean.type == 0) View.GONE else View.VISIBLE
                    fl_message_chat_item_audio_bg.visibility = if (userFeedBean.type != null && userFeedBean.type == 2) View.VISIBLE else View.GONE
                    riv_message_chat_item_dynamic.visibility = if (userFeedBean.type != null && (userFeedBean.type == 0 || userFeedBean.type == 2)) View.GONE else View.VISIBLE
                    iv_bg_item_layout.visibility = if (userFeedBean.type != null && (userFeedBean.type == 0 || userFeedBean.type == 1)) View.GONE else View.VISIBLE
                    // Registers the clickable area with the base adapter, so a tap reaches its
                    // item-child click listener with this view id. Rows whose feedBean is null do
                    // not register it.
                    helper.addOnClickListener(R.id.cl_message_chat_dynamic_item_click)
                }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }


            }
            MessageChatBean.LEFT_IMAGE -> {//左边图片
                val bean = item.bean
                val imageMessBean = bean.imageMessBean
                val riv_message_chat_item_avatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                riv_message_chat_item_avatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                // Width and height must be non-null. A portrait image is narrowed to keep its
                // ratio inside a box 160dp tall, and any other shape gets a 160dp square. Where
                // 160dp is 480px, a 300x600 image gets 480 * 300 / 600 = 240px of width.
                val hp = imageMessBean!!.width!!
                val vp = imageMessBean.height!!

                val cl_message_chat_item_layout = helper.getView<RoundImageView>(R.id.riv_message_chat_item_image)
                val imageWidth = if (hp < vp) SizeUtils.dp2px(160f) * hp / vp else SizeUtils.dp2px(160f)
                val imageHeight = SizeUtils.dp2px(160f)

                val layoutParams = cl_message_chat_item_layout.layoutParams
                layoutParams.width = imageWidth
                layoutParams.height = imageHeight

                cl_message_chat_item_layout.load(imageMessBean.path)
                // Image taps go through the base adapter's child-click mechanism rather than a
                // listener set here.
                helper.addOnClickListener(R.id.riv_message_chat_item_image)

                riv_message_chat_item_avatar.setOnClickListener {
                    activityHomeUserInfo(userBean?.userId)
                }
                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

            }
            MessageChatBean.RIGHT_IMAGE -> {//右边图片
                val bean = item.bean
                val imageMessBean = bean.imageMessBean
                val riv_message_chat_item_avatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                val cl_message_chat_item_layout = helper.getView<ConstraintLayout>(R.id.cl_message_chat_item_layout)
                val rpv_message_chat_progress_image = helper.getView<RoundProgressView>(R.id.rpv_message_chat_progress_image)
                riv_message_chat_item_avatar.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                // Same sizing rule as the left image row, applied to both the picture and its
                // surrounding layout.
                val hp = imageMessBean!!.width!!
                val vp = imageMessBean.height!!
                val riv_message_chat_item_image = helper.getView<RoundImageView>(R.id.riv_message_chat_item_image)
                val imageWidth = if (hp < vp) SizeUtils.dp2px(160f) * hp / vp else SizeUtils.dp2px(160f)
                val imageHeight = SizeUtils.dp2px(160f)

                val layoutParams_riv = riv_message_chat_item_image.layoutParams
                layoutParams_riv.width = imageWidth
                layoutParams_riv.height = imageHeight

                riv_message_chat_item_image.load(imageMessBean.path)
                val layoutParams = cl_message_chat_item_layout.layoutParams
                // The surrounding layout gets the same width and height as the picture, computed
                // the same way.
                layoutParams.width = if (hp < vp) SizeUtils.dp2px(160f) * hp / vp else SizeUtils.dp2px(160f)
                layoutParams.height = SizeUtils.dp2px(160f)

                riv_message_chat_item_avatar.setOnClickListener {
                    activityHomeUserInfo(rightUserBean?.userId)
                }
                helper.addOnClickListener(R.id.riv_message_chat_item_image)


                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }


                // Shown first and then settled by the checks below, so each bind decides the
                // ring's state afresh for a reused row.
                rpv_message_chat_progress_image.visibility = View.VISIBLE
                // Only one upload is tracked at a time: the row whose messageId equals
                // uploadingMessageId shows progress, and every other row hides the ring. Reaching 100 hides the ring
                // and writes completion into the bean itself, so the state survives later rebinds.
                if (uploadingMessageId == bean.messageId) {
                    if (progress == 100) {
                        rpv_message_chat_progress_image.visibility = View.GONE
                        imageMessBean!!.boolean = (true)
                        imageMessBean!!.progress = (100)
                    } else {
                        rpv_message_chat_progress_image.setProgress(progress)
                    }
                } else {
                    rpv_message_chat_progress_image.visibility = View.GONE
                }
                // This check runs after the progress check, so a failed send hides the ring even
                // on the uploading row and shows the failure icon.
                if (bean.sentStatus?.value == Message.SentStatus.FAILED.value) {
                    rpv_message_chat_progress_image.visibility = View.GONE
                    val iv_message_chat_item_fail = helper.getView<ImageView>(R.id.iv_message_fail_image)
                    iv_message_chat_item_fail.visibility = View.VISIBLE
                } else {
                    val iv_message_chat_item_fail = helper.getView<ImageView>(R.id.iv_message_fail_image)
                    iv_message_chat_item_fail.visibility = View.INVISIBLE
                }
            }
            MessageChatBean.LEFT_UPDATE_GEAM -> {//左边战局
                val bean = item.bean
                val gameMessage = bean.content as GameMessage
                val gameInviteMsgBodyBean = gameMessage.gameInviteMsgBodyBean
                // Applies the unTag and status override to this invite before anything is drawn,
                // so the rest of the branch sees the new status.
                if (unTag != null) {
                    if (unTag == gameInviteMsgBodyBean.uniqueTag) {
                        if (gameInviteMsgBodyBean.status == 0) {
                            gameInviteMsgBodyBean.status = status
                        }
                    }
                }
                val riv_message_chat_item_avatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                riv_message_chat_item_avatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                riv_message_chat_item_avatar.setOnClickListener {
                    activityHomeUserInfo(userBean?.userId)
                }
                val tv_chat_game_name = helper.getView<TextView>(R.id.tv_chat_game_name)
                tv_chat_game_name.text = gameInviteMsgBodyBean.gameName
                val riv_message_chat_game_cover = helper.getView<ImageView>(R.id.riv_message_chat_game_cover)
                riv_message_chat_game_cover.load(QiImageUtils.getUri(gameInviteMsgBodyBean.iconUrl
                        ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)
                val tv_message_chat_timer = helper.getView<CountdownView>(R.id.tv_message_chat_timer)
                val tv_chat_game_send_status_0 = helper.getView<TextView>(R.id.tv_chat_game_send_status_0)
                val tv_chat_game_send_status_1 = helper.getView<LinearLayout>(R.id.tv_chat_game_send_status_1)
                val ll_chat_game_send_status_3 = helper.getView<LinearLayout>(R.id.ll_chat_game_send_status_3)
                val tv_chat_game_send_status_4 = helper.getView<TextView>(R.id.tv_chat_game_send_status_4)
                val iv_message_chat_game_result = helper.getView<ImageView>(R.id.iv_message_chat_game_result)

                if (gameInviteMsgBodyBean.status == 0) {
                    // A pending invite restarts its countdown on every bind from the time elapsed
                    // since sendTime in milliseconds. Sent 12 seconds ago with totalCount 30, it
                    // gets 18. Once more than 30 whole seconds have passed, 30 is passed instead.
                    // uniqueTag goes to CountdownView together with the time.
                    tv_message_chat_timer.setCountdownTime(if ((System.currentTimeMillis() - gameInviteMsgBodyBean.sendTime) / 1000 > 30) {
                        //过了30s的时候
                        30
                    } else {
                        totalCount - ((System.currentTimeMillis() - gameInviteMsgBodyBean.sendTime) / 1000).toInt()
                    }, gameInviteMsgBodyBean.uniqueTag)
                } else {
                    if (gameInviteMsgBodyBean.status == 1) {
                        // A status of 1 shows a result badge: 1 victory, 2 draw and 0 failure,
                        // while a result of -2 keeps the badge hidden.
                        if (gameInviteMsgBodyBean.result != -2) {
                            //赢了
                            if (gameInviteMsgBodyBean.result == 1) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smallvictory)
                            }
                            //平局
                            if (gameInviteMsgBodyBean.result == 2) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smalldrawn)
                            }

                            //输了
                            if (gameInviteMsgBodyBean.result == 0) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smallfail)
                            }


                        }
                    } else if (gameInviteMsgBodyBean.status == 2 || gameInviteMsgBodyBean.status == 4 || gameInviteMsgBodyBean.status == 3 ) {
                        // Statuses 2, 3 and 4 reuse the status_0 text in grey: 2 reads 已拒绝, and 3
                        // or 4 read 已失效.
                        tv_chat_game_send_status_0.text = if (gameInviteMsgBodyBean.status == 2) "已拒绝" else "已失效"
                        tv_chat_game_send_status_0.textColor = mContext.getResColor(R.color.c_a3a3a3)
                    }
                }
                // Left-side visibility by status: 0 shows the status_1 block and the timer. 1
                // shows the status_4 button, the badge when result is not -2, and
                // v_message_game_cover_bg. Any other status shows the status text and the
                // v_message_game_bg_cover overlay. ll_chat_game_send_status_3 is always hidden on
                // this side.
                tv_chat_game_send_status_0.visibility = if (gameInviteMsgBodyBean.status != 0 && gameInviteMsgBodyBean.status != 1) View.VISIBLE else View.GONE
                ll_chat_game_send_status_3.visibility = View.GONE
                tv_chat_game_send_status_1.visibility = if (gameInviteMsgBodyBean.status == 0) View.VISIBLE else View.GONE
                tv_chat_game_send_status_4.visibility = if (gameInviteMsgBodyBean.status == 1) View.VISIBLE else View.GONE
                tv_message_chat_timer.visibility = if (gameInviteMsgBodyBean.status == 0) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.v_message_game_bg_cover).visibility = if (gameInviteMsgBodyBean.status != 0 && gameInviteMsgBodyBean.status != 1) View.VISIBLE else View.GONE
                iv_message_chat_game_result.visibility = if (gameInviteMsgBodyBean.status == 1 && gameInviteMsgBodyBean.result != -2) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.v_message_game_cover_bg).visibility = if (gameInviteMsgBodyBean.status == 1) View.VISIBLE else View.INVISIBLE

                helper.getView<TextView>(R.id.tv_chat_game_send_refuse).click {
                    //拒绝组队
                    mChatItemOnclickListener?.onRefuse(gameMessage)
                }
                // Accept also passes this row's progress view, so the listener receives the view
                // that belongs to this invite.
                helper.getView<TextView>(R.id.tv_chat_game_send_accept).click {
                    //接收组队(只管通知接收)
                    mChatItemOnclickListener?.onAccept(gameMessage, helper.getView<RoundProgressView>(R.id.rpv_message_chat_item_game_progress))
                }

                helper.getView<TextView>(R.id.tv_chat_game_send_status_4).click {
                    //当对方接收受邀请状态，邀请一下好友（我方角色）
                    mChatItemOnclickListener?.onInviting(gameMessage)
                }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }


            }
            MessageChatBean.RIGHT_UPDATE_GAME -> {//右边战局
                val bean = item.bean
                val gameMessage = bean.content as GameMessage
                val gameInviteMsgBodyBean = gameMessage.gameInviteMsgBodyBean
                if (unTag != null) {
                    if (unTag == gameInviteMsgBodyBean.uniqueTag) {
                        if (gameInviteMsgBodyBean.status == 0) {
                            gameInviteMsgBodyBean.status = status
                        }
                    }
                }
                val riv_message_chat_item_avatar = helper.getView<RoundImageView>(R.id.riv_message_chat_item_avatar)
                riv_message_chat_item_avatar.load(rightUserBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                riv_message_chat_item_avatar.setOnClickListener {
                    activityHomeUserInfo(rightUserBean?.userId)
                }
                val tv_chat_game_name = helper.getView<TextView>(R.id.tv_chat_game_name)
                tv_chat_game_name.text = gameInviteMsgBodyBean.gameName
                val riv_message_chat_game_cover = helper.getView<ImageView>(R.id.riv_message_chat_game_cover)
                riv_message_chat_game_cover.load(QiImageUtils.getUri(gameInviteMsgBodyBean.iconUrl
                        ?: "", ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2), R.drawable.ic_cover, R.drawable.ic_cover)
                val tv_message_chat_timer = helper.getView<CountdownView>(R.id.tv_message_chat_timer)
                val tv_chat_game_send_status_0 = helper.getView<TextView>(R.id.tv_chat_game_send_status_0)
                val tv_chat_game_send_status_1 = helper.getView<LinearLayout>(R.id.tv_chat_game_send_status_1)
                val ll_chat_game_send_status_3 = helper.getView<LinearLayout>(R.id.ll_chat_game_send_status_3)
                val tv_chat_game_send_status_4 = helper.getView<TextView>(R.id.tv_chat_game_send_status_4)
                val iv_message_chat_game_result = helper.getView<ImageView>(R.id.iv_message_chat_game_result)

                if (gameInviteMsgBodyBean.status == 0) {
                    // Same countdown rule as the left side; a pending invite on the right also
                    // gets the waiting text.
                    tv_message_chat_timer.setCountdownTime(if ((System.currentTimeMillis() - gameInviteMsgBodyBean.sendTime) / 1000 > 30) {
                        //过了30s的时候
                        30
                    } else {
                        totalCount - ((System.currentTimeMillis() - gameInviteMsgBodyBean.sendTime) / 1000).toInt()
                    }, gameInviteMsgBodyBean.uniqueTag)
                    tv_chat_game_send_status_0.text = "等待对方接受邀请"
                } else {
                    // On the right, status 1 shows the same result badges, 2 reads 对方已拒绝 and 4
                    // reads 已失效, and other statuses set no text.
                    if (gameInviteMsgBodyBean.status == 1) {
                        if (gameInviteMsgBodyBean.result != -2) {
                            //赢了
                            if (gameInviteMsgBodyBean.result == 1) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smallvictory)
                            }
                            //平局
                            if (gameInviteMsgBodyBean.result == 2) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smalldrawn)
                            }

                            //输了
                            if (gameInviteMsgBodyBean.result == 0) {
                                iv_message_chat_game_result.setImageResource(R.drawable.ic_msg_smallfail)
                            }
                        }
                    } else if (gameInviteMsgBodyBean.status == 2) {
                        tv_chat_game_send_status_0.text = "对方已拒绝"
                    } else if (gameInviteMsgBodyBean.status == 4) {
                        tv_chat_game_send_status_0.text = "已失效"
                    }
                }

                // Right-side visibility: the status text for 0, 2 and 4, and the
                // ll_chat_game_send_status_3 block for any status outside 0, 1, 2 and 4, such as
                // 3. The overlay shows only for 2 and 4, and the status_1 block is always hidden.
                tv_chat_game_send_status_0.visibility = if (gameInviteMsgBodyBean.status != 0 && gameInviteMsgBodyBean.status != 2 && gameInviteMsgBodyBean.status != 4) View.GONE else View.VISIBLE
                ll_chat_game_send_status_3.visibility = if (gameInviteMsgBodyBean.status != 0 && gameInviteMsgBodyBean.status != 1 && gameInviteMsgBodyBean.status != 2 && gameInviteMsgBodyBean.status != 4) View.VISIBLE else View.GONE
                tv_chat_game_send_status_1.visibility = View.GONE
                tv_chat_game_send_status_4.visibility = if (gameInviteMsgBodyBean.status == 1) View.VISIBLE else View.GONE
                tv_message_chat_timer.visibility = if (gameInviteMsgBodyBean.status == 0) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.v_message_game_bg_cover).visibility = if (gameInviteMsgBodyBean.status == 4 || gameInviteMsgBodyBean.status == 2) View.VISIBLE else View.GONE
                iv_message_chat_game_result.visibility = if (gameInviteMsgBodyBean.status == 1 && gameInviteMsgBodyBean.result != -2) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.v_message_game_cover_bg).visibility = if (gameInviteMsgBodyBean.status == 1) View.VISIBLE else View.INVISIBLE
                // Both the status_4 button and tv_chat_game_inviting call onInviting with the same
                // message.
                helper.getView<TextView>(R.id.tv_chat_game_send_status_4).click { mChatItemOnclickListener?.onInviting(gameMessage) }
                helper.getView<TextView>(R.id.tv_chat_game_inviting).click { mChatItemOnclickListener?.onInviting(gameMessage) }

                val tvMessageOfficialTimer = helper.getView<TextView>(R.id.tv_chat_message_timer)
                if (TextUtils.isEmpty(bean.showTimer)){
                    tvMessageOfficialTimer.visibility = View.GONE
                }else{
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = bean.showTimer//时间显示
                }

                val iv_message_fail_image = helper.getView<ImageView>(R.id.iv_message_fail_image)
                getErrorMessageImage(iv_message_fail_image, bean.sentStatus?.value ?: Message.SentStatus.SENT.value)


            }
        }
    }

    /**
     * 给链接设置点击
     */
    private fun initOnClick(bean: ChatPromptMessage, content: TextView, builder: SpannableStringBuilder, typeOnclick: String) {
        // Replaces the first occurrence of typeOnclick in builder with a tappable span of the same
        // text, then writes builder to the TextView. For type 2, 关注对方 first appears at index 7 of
        // 对方已关注你,关注对方即可成为好友, so characters 7 to 10 are deleted and reinserted as the span. If the
        // keyword is absent, the plain text is written with no link.
        var isIndex = builder.toString().indexOf(typeOnclick)
        if (isIndex >= 0) {
            builder.delete(isIndex, isIndex + typeOnclick.length)
            val stringClick = SpannableString(typeOnclick)
            // The span gets two colour resources and a transparent colour. Its onClick maps the
            // keyword to the type passed to onItemClick: 人气值 gives 1, 豪气值 gives 2, and 颜控, 关注对方 or
            // any other word gives -1.
            stringClick.setSpan(object : TouchableSpan(
                    mContext.resources.getColor(R.color.c_0080FF),
                    mContext.resources.getColor(R.color.c_800080FF), Color.TRANSPARENT) {

                override fun onClick(widget: View) {
                    if (mChatItemOnclickListener != null) {
                        if (typeOnclick == "人气值") {
                            mChatItemOnclickListener?.onItemClick(bean, 1)
                        } else if (typeOnclick == "豪气值") {
                            mChatItemOnclickListener?.onItemClick(bean, 2)
                        } else {
                            mChatItemOnclickListener?.onItemClick(bean, -1)
                        }
                    }
                }

            }, 0, stringClick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span string is wrapped in a builder and inserted where the keyword was removed,
            // so the link stays at the keyword's original position.
            val clckBuilder = SpannableStringBuilder()
            clckBuilder.append(stringClick)
            builder.insert(isIndex, clckBuilder)
        }
        content.text = builder
    }

    /**
     * 跳转个人主页
     */
    private fun activityHomeUserInfo(keyId: Long?) {
        // A null id, such as one from a user that is not yet set, opens no page.
        if (keyId != null) {
            UserModule.startPersonalPage(mContext, keyId)
        }

    }

    /**
     * 暂停播放
     */
    fun stopAudioAnim(){
        // Acts only on the voice view last recorded by the shared listener, and that view stays
        // recorded after it is stopped.
        if (messageStopVoiceView != null){
            val isPlaying = messageStopVoiceView?.isPlaying//获取是否正在播放
            if (isPlaying!!) messageStopVoiceView?.stopPlay() //如果正在播放就暂停
        }
    }

    /**
     * Shows the failure icon only for SentStatus.FAILED. Otherwise the icon is INVISIBLE rather
     * than GONE, so its space stays reserved and the bubble does not move when a send fails.
     */
    private fun getErrorMessageImage(iv_message_fail_image: ImageView, fail: Int){
        if (fail == Message.SentStatus.FAILED.value){
            iv_message_fail_image.visibility = View.VISIBLE
        }else{
            iv_message_fail_image.visibility = View.INVISIBLE
        }
    }


    /**
     * Callbacks for the row taps the adapter passes on rather than handling itself.
     */
    interface ChatItemOnclickListener {
        /**
         * type is 1 for the 人气值 link, 2 for 豪气值 and -1 for any other keyword, as chosen in
         * initOnClick.
         */
        fun onItemClick(shareMapBean: ChatPromptMessage, type: Int)
        /**
         * Called from the refuse button of a pending invite on the left side.
         */
        fun onRefuse(gameMessage: GameMessage)
        /**
         * 点击接收按钮
         */
        fun onAccept(gameMessage: GameMessage, roundProgressView: RoundProgressView)
        /**
         * 点击邀请按钮
         */
        fun onInviting(gameMessage: GameMessage)
        /**
         * 点击战局列表
         */
        fun downGame(messageGameBean: MessageGameBean, view: RoundProgressView?)

    }

}
