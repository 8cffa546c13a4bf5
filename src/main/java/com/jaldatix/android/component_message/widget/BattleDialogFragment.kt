/*
 * Shows the end-of-match result dialog: the outcome, the player's score and streak, rank stars,
 * the opponent with a follow button, and buttons for a rematch, another game or another opponent.
 * newInstance packs the result and user beans into the arguments, and assigns the callback
 * directly. onCreateView loads the frame animations, finds the views and wires clicks in initView,
 * then fills them from the arguments in initData. While the dialog is open, the host pushes
 * changes through updateUi, updateFollow and setText. dismiss and onDestroyView both call
 * stopPlayback, which ends the music, the permission request and the animations.
 */
package com.jaldatix.android.component_message.widget

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.game.DanScoreDto
import com.jaldatix.android.commonlibrary.bean.game.GameResult
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.jaldatix.android.commonlibrary.bean.message.MessageUserGameBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.utils.SexUtils
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_message.MediaHelper
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.ui.chat.ChatActivity
import com.jaldatix.android.component_message.ui.message.bean.PrepareGameMessage
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import java.math.BigDecimal

import zlc.season.rxdownload3.core.DownloadConfig

/**
 * Every view lookup goes through rootView, so the public update methods do nothing useful before
 * onCreateView has run. Button actions leave the dialog through dismiss and report to
 * gameChangeCallBack.
 */
class BattleDialogFragment : DialogFragment() {
    /**
     * Set once in onCreateView. It stays null until then, and every lookup in the class tolerates
     * that through ?. calls.
     */
    var rootView: View? = null
    /**
     * The six animation drawables are loaded in onCreateView. stopPlayback stops each one.
     * SegmentStarUiRunnable and the frame listeners reach them through this public access.
     */
    var animationStarUpDrawable: AnimationDrawable? = null
    var animationStarDownDrawable: AnimationDrawable? = null
    var animationLevelUpDrawable: AnimationDrawable? = null
    var animationStarShineDrawable: AnimationDrawable? = null
    var animationEraseAnimationDrawable: AnimationDrawable? = null
    var animationEraseDownAnimationDrawable: AnimationDrawable? = null
    /**
     * Holds only the pending RECORD_AUDIO request made by checkAudioPermission, so that
     * stopPlayback can dispose it when the dialog closes.
     */
    private var permissionDisposable: Disposable? = null
    /**
     * Runs on the main looper, so runnables posted by loadAnimation may touch views. Because one
     * handler posts all of them, onDestroyView can cancel them all in one call.
     */
    private val frameHandler = Handler(Looper.getMainLooper())

    internal var matchGameMessageBean: MatchGameMessageBean? = null
    /**
     * Assigned only by newInstance and never stored in the arguments bundle. Each use goes through
     * ?., so a null callback only skips the notification.
     */
    internal var gameChangeCallBack: GameChangeCallBack? = null
    internal var gameResult: GameResult? = null
    private var otherUserBean: MessageUserGameBean? = null
    private var myUserBean: MessageUserGameBean? = null
    private var mediaPlayer: MediaHelper? = null
    private var tvMessageChatGame: TextView? = null
    private var tvUserFollow: TextView? = null
    /**
     * Internal rather than private, so that classes in this module, such as the click handler
     * built in setOneMoreGame, can reach the rematch button.
     */
    internal var tvMessageChatOneRound: TextView? = null
    private var flMessageChatDialogBgComeAgain: FrameLayout? = null
    private var matchId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, or it has no effect on
        // the window.
        setStyle(STYLE_NO_FRAME, R.style.message_game_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the window receives its content, which is why
        // this comes ahead of the inflate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Each cast needs an attached context and a resource that inflates to an
        // AnimationDrawable. A null context gives null here, and the non-null cast then throws.
        animationStarUpDrawable =
                context?.getResDrawable(R.drawable.message_star_up_animation) as AnimationDrawable
        animationStarDownDrawable =
                context?.getResDrawable(R.drawable.message_star_down_animation) as AnimationDrawable
        animationLevelUpDrawable =
                context?.getResDrawable(R.drawable.message_level_up_animation) as AnimationDrawable
        animationStarShineDrawable =
                context?.getResDrawable(R.drawable.message_star_shine_animation) as AnimationDrawable
        animationEraseAnimationDrawable =
                context?.getResDrawable(R.drawable.message_erase_animation_animation) as AnimationDrawable
        animationEraseDownAnimationDrawable =
                context?.getResDrawable(R.drawable.message_down_erase_animation_animation) as AnimationDrawable
        rootView = inflater.inflate(R.layout.message_battle_dialog, container)
        // initView must run before initData. initData writes to tvUserFollow and clicks rely on
        // the fields that initView looks up first.
        initView()
        initData()
        return rootView
    }

    /**
     * Reads the four arguments from newInstance, then fills the opponent header and the player's
     * card, and finally picks one of three outcome layouts by gameResult.result. The layouts are
     * for 1, 0 and 2; a negative value shows only the error background.
     */
    private fun initData() {
        arguments?.apply {
            gameResult = getParcelable(PARAMS_KEY_GAME_RESULT_BEAN)
            matchGameMessageBean =
                getParcelable<MatchGameMessageBean>(PARAMS_KEY_MATCH_GAME_MESSAGE_BEAN)
            myUserBean = getParcelable(PARAMS_KEY_MY_USER_BEAN)
            otherUserBean = getParcelable(PARAMS_KEY_OTHER_USER_BEAN)
        }

        // Builds an android.resource URI from the raw resource id. Result 1 picks the victory
        // track, and every other value picks the failure track, including 0 and 2. The track is
        // only started at the end of the non-negative branch.
        mediaPlayer =
                MediaHelper(context, Uri.parse(
                    "android.resource://${context?.packageName}/${
                        if (gameResult?.result == 1) {
                            R.raw.game_victory_music
                        } else {
                            R.raw.game_failure_music
                        }
                    }"), null)

        var rivUserAvatar = rootView?.findViewById<RoundImageView>(R.id.riv_user_avatar)
        var tvUserName = rootView?.findViewById<TextView>(R.id.tv_user_name)
        rivUserAvatar?.load(otherUserBean?.avatarUrl)
        // Both the avatar and the name open the opponent's personal page. The !! requires the
        // opponent bean and its userId to be present when the view is tapped.
        rivUserAvatar?.click {
            context?.let { UserModule.startPersonalPage(it, otherUserBean?.userId!!) }
        }
        tvUserName?.click {
            context?.let { UserModule.startPersonalPage(it, otherUserBean?.userId!!) }
        }
        tvUserName?.text = otherUserBean?.userName
        // The !! makes a gender value on the opponent bean a precondition. Without it, initData
        // throws at this line.
        tvUserName?.let { SexUtils.setUserSex(it, otherUserBean?.gender!!) }


        // The relationship comes from the player's own map, keyed by the opponent's id. Values 1
        // and 3 count as already followed. Any other value, or null when the map or key is
        // missing, shows the enabled follow label at full alpha.
        val relationship = myUserBean?.relationshipMap?.get(otherUserBean?.userId)
        var isShowFollow = (relationship == 1 || relationship == 3)
        tvUserFollow?.text = if (isShowFollow) {
            "已关注"
        } else {
            "关注"
        }
        tvUserFollow?.alpha = if (isShowFollow) {
            0.6f
        } else {
            1f
        }
        tvUserFollow?.isClickable = !isShowFollow
        // Asks the host to follow the opponent. The new state comes back later through
        // updateFollow, which redraws the label with the same rule.
        tvUserFollow?.click {
            gameChangeCallBack?.create(otherUserBean?.userId)
        }

        var messageAvatar = rootView?.findViewById<RoundImageView>(R.id.message_roundimageview)
        messageAvatar?.load(myUserBean?.avatarUrl)

        var userNameView = rootView?.findViewById<TextView>(R.id.tv_message_chat_dialog_user_name)
        userNameView?.text = myUserBean?.userName
        // Without rank display, the change-opponent button is made invisible but keeps its space,
        // and it is no longer clickable.
        if (myUserBean?.predictDto?.isShowDan != 1) {
            rootView?.findViewById<TextView>(R.id.tv_message_chat_opponent)?.visibility = View.INVISIBLE
            rootView?.findViewById<TextView>(R.id.tv_message_chat_opponent)?.isClickable = false
        }
        // The !! requires gameResult and its result to exist. A result of zero or more shows the
        // outcome, and a negative result shows the error layout in the else branch.
        if (gameResult?.result!! >= 0) {
            var myGameResult: GameResult.ScoresBean? = null
            matchId = gameResult?.matchId
            // Scans the entries for the signed-in user's id. If several match, the last one wins.
            // If none match, myGameResult stays null, and the !! reads below throw.
            for (i in 0 until gameResult?.scores?.size!!) {
                val scoresBean = gameResult?.scores!![i]
                val userId = scoresBean.userId
                if (userId == UserManager.getInstance().getUserID()) {
                    myGameResult = scoresBean
                }
            }

            val tvMessageChatCountStreak = rootView?.findViewById<TextView>(R.id.tv_message_chat_count_streak)
            val tvMessageChatMaximum = rootView?.findViewById<TextView>(R.id.tv_message_chat_optimal)
            val tvMessageChatScore = rootView?.findViewById<TextView>(R.id.tv_message_chat_number)

            // The branches are told apart by the icon they set: 1 shows ic_victory, 0 shows
            // ic_fail and 2 shows ic_drawn. Any other non-negative value changes no layout but
            // still plays music.
            when {
                gameResult?.result == 1 -> {
                    rootView?.findViewById<LinearLayout>(R.id.lv_message_chat_game_count)?.visibility =
                        if (myGameResult?.isIsFinish!!) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    rootView?.findViewById<FrameLayout>(R.id.lv_ll_segment)?.visibility =
                        if (myUserBean?.predictDto?.isShowDan == 1) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // The score goes through its Float string, so the BigDecimal keeps the digits
                    // as printed. Scale 1 applies when the unit equals either of the two time-unit
                    // strings, and scale 0 otherwise. ROUND_DOWN truncates toward zero: 12.37
                    // becomes 12.3 or 12, and -2.7 becomes -2.
                    tvMessageChatScore?.text =
                        BigDecimal(myGameResult?.score.toString()).setScale(
                            if (myUserBean?.predictDto?.scoreUnit == "秒" || myUserBean?.predictDto?.scoreUnit == "毫秒") {
                                1
                            } else {
                                0
                            }
                            , BigDecimal.ROUND_DOWN).toString()
                    // The !! makes highestScore on predictDto a precondition in every branch that
                    // calls this.
                    setBestInHistory(
                        myGameResult?.score, myUserBean?.predictDto?.highestScore!!,
                        tvMessageChatMaximum, matchGameMessageBean?.compareType
                    )
                    tvMessageChatCountStreak?.text = "${myUserBean?.predictDto?.comboWin}连胜"
                    // The streak label is filled every time, but it is shown only above one win.
                    // For example, comboWin 2 shows it, and 1 hides it.
                    tvMessageChatCountStreak?.visibility =
                            if (myUserBean?.predictDto?.comboWin!! > 1) View.VISIBLE else View.GONE
                    rootView?.findViewById<TextView>(R.id.tv_message_chat_name)?.text =
                            myUserBean?.predictDto?.scoreUnit
                    rootView?.findViewById<ImageView>(R.id.iv_color)
                        ?.setImageResource(R.drawable.ic_victory)
                    // A win animates from currentDan toward winDan. The loss branch passes
                    // loseDan, and the draw branch passes currentDan twice.
                    addSegmentStar(rootView, myUserBean?.predictDto?.currentDan, myUserBean?.predictDto?.winDan, gameResult?.result)
                    // Applies only when rank display is explicitly 0, not for every value other
                    // than 1. An unfinished game then swaps the whole card for the error
                    // background.
                    if (myUserBean?.predictDto?.isShowDan == 0) {
                        if (!myGameResult?.isIsFinish!!) {
                            rootView?.findViewById<LinearLayout>(R.id.ll_message_chat_layout)?.visibility =
                                    View.GONE
                            rootView?.findViewById<View>(R.id.v_message_game_bg_error_layout)?.visibility =
                                    View.VISIBLE
                        }
                    }
                }
                // Both panels are hidden first, and then shown again only when rank display is on.
                // Otherwise the else branch decides from the finish flag alone.
                gameResult?.result == 0 -> {
                    rootView?.findViewById<FrameLayout>(R.id.lv_ll_segment)?.visibility = View.GONE
                    rootView?.findViewById<LinearLayout>(R.id.lv_message_chat_game_count)?.visibility = View.GONE
                    if (myUserBean?.predictDto?.isShowDan == 1) {
                        rootView?.findViewById<FrameLayout>(R.id.lv_ll_segment)?.visibility = View.VISIBLE
                        rootView?.findViewById<LinearLayout>(R.id.lv_message_chat_game_count)?.visibility =
                            if (myGameResult?.isIsFinish!!) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        addSegmentStar(rootView, myUserBean?.predictDto?.currentDan, myUserBean?.predictDto?.loseDan, gameResult?.result)
                        tvMessageChatScore?.text =
                            BigDecimal(myGameResult?.score.toString()).setScale(
                                if (myUserBean?.predictDto?.scoreUnit == "秒" || myUserBean?.predictDto?.scoreUnit == "毫秒") {
                                    1
                                } else {
                                    0
                                }
                                , BigDecimal.ROUND_DOWN).toString()
                        rootView?.findViewById<TextView>(R.id.tv_message_chat_name)?.text =
                                myUserBean?.predictDto?.scoreUnit
                        // These hides are not final for tvMessageChatMaximum: setBestInHistory
                        // runs after them and sets its visibility again from the score.
                        tvMessageChatMaximum?.visibility = View.GONE
                        tvMessageChatCountStreak?.visibility = View.GONE
                        setBestInHistory(
                            myGameResult?.score, myUserBean?.predictDto?.highestScore!!,
                            tvMessageChatMaximum, matchGameMessageBean?.compareType
                        )
                    } else {
                        // Without rank display, a finished game still shows its score panel. An
                        // unfinished one shows only the failure image.
                        if (myGameResult?.isIsFinish!!) {
                            rootView?.findViewById<LinearLayout>(R.id.lv_message_chat_game_count)?.visibility =
                                    View.VISIBLE
                            // The score is read without ?. because the !! check just above
                            // smart-casts myGameResult to non-null.
                            tvMessageChatScore?.text = BigDecimal(myGameResult.score.toString()).setScale(
                                if (myUserBean?.predictDto?.scoreUnit == "秒" || myUserBean?.predictDto?.scoreUnit == "毫秒") {
                                    1
                                } else {
                                    0
                                }
                                , BigDecimal.ROUND_DOWN).toString()
                            rootView?.findViewById<TextView>(R.id.tv_message_chat_name)?.text =
                                    myUserBean?.predictDto?.scoreUnit
                            tvMessageChatMaximum?.visibility = View.GONE
                            tvMessageChatCountStreak?.visibility = View.GONE
                            setBestInHistory(
                                myGameResult.score, myUserBean?.predictDto?.highestScore!!,
                                tvMessageChatMaximum, matchGameMessageBean?.compareType
                            )
                        } else {
                            rootView?.findViewById<ImageView>(R.id.iv_message_chat_image_failure)?.visibility =
                                    View.VISIBLE
                        }
                    }
                    rootView?.findViewById<ImageView>(R.id.iv_color)
                        ?.setImageResource(R.drawable.ic_fail)
                }
                // A draw never shows the streak. Its rank animation gets currentDan as both the
                // start and the target.
                gameResult?.result == 2 -> {
                    rootView?.findViewById<FrameLayout>(R.id.lv_ll_segment)?.visibility =
                        if (myUserBean?.predictDto?.isShowDan == 1) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    rootView?.findViewById<LinearLayout>(R.id.lv_message_chat_game_count)?.visibility =
                        if (myGameResult?.isIsFinish!!) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    tvMessageChatScore?.text = BigDecimal(myGameResult.score.toString()).setScale(
                        if (myUserBean?.predictDto?.scoreUnit == "秒" || myUserBean?.predictDto?.scoreUnit == "毫秒") {
                            1
                        } else {
                            0
                        }
                        , BigDecimal.ROUND_DOWN).toString()
                    tvMessageChatMaximum?.visibility = View.GONE
                    tvMessageChatCountStreak?.visibility = View.GONE
                    rootView?.findViewById<ImageView>(R.id.iv_color)
                        ?.setImageResource(R.drawable.ic_drawn)
                    rootView?.findViewById<TextView>(R.id.tv_message_chat_name)?.text =
                            myUserBean?.predictDto?.scoreUnit
                    setBestInHistory(
                        myGameResult.score, myUserBean?.predictDto?.highestScore!!,
                        tvMessageChatMaximum, matchGameMessageBean?.compareType
                    )

                    addSegmentStar(rootView, myUserBean?.predictDto?.currentDan, myUserBean?.predictDto?.currentDan, gameResult?.result)
                    if (myUserBean?.predictDto?.isShowDan == 0) {
                        if (!myGameResult?.isIsFinish!!) {
                            rootView?.findViewById<LinearLayout>(R.id.ll_message_chat_layout)?.visibility =
                                    View.GONE
                            rootView?.findViewById<View>(R.id.v_message_game_bg_error_layout)?.visibility =
                                    View.VISIBLE
                        }
                    }
                }
            }
            // Music plays only for non-negative results, after every view in the chosen branch has
            // been set.
            mediaPlayer?.startPlay()
        } else {
            // A negative result hides the main card and the outcome icon, and shows the error
            // background in their place.
            rootView?.findViewById<LinearLayout>(R.id.ll_message_chat_layout)?.visibility = View.GONE
            rootView?.findViewById<ImageView>(R.id.iv_color)?.visibility = View.GONE
            rootView?.findViewById<View>(R.id.v_message_game_bg_error_layout)?.visibility = View.VISIBLE
        }
    }

    /**
     * Caches the buttons that the later update methods change, then wires the three action
     * buttons. setChangeOpponent looks up its own view each time instead of using a cached field.
     */
    private fun initView() {
        tvMessageChatGame = rootView?.findViewById(R.id.tv_message_chat_game)
        tvMessageChatOneRound = rootView?.findViewById(R.id.tv_message_chat_one_round)
        flMessageChatDialogBgComeAgain = rootView?.findViewById(R.id.fl_message_chat_dialog_bg_come_again)
        tvUserFollow = rootView?.findViewById(R.id.tv_user_follow)
        setChangeTheGameClick()
        setChangeOpponent()
        setOneMoreGame()
    }

    /**
     * Runs on the UI thread through requireActivity, so callers may be on any thread, but the
     * fragment must still be attached. Type 0 enables the rematch button. Types 2 and 3 disable it
     * and enable the game button. Any other type, or null, changes nothing.
     */
    fun updateUi(prepareGameMessage: PrepareGameMessage?) {
        requireActivity().runOnUiThread {
            if (prepareGameMessage?.type == 0) {
                tvMessageChatOneRound?.background =
                        DownloadConfig.context?.getDrawable(R.drawable.ic_gameover_btn_green)
                tvMessageChatOneRound?.isClickable = true
                tvMessageChatOneRound?.text = "对方已准备，马上开始"
                flMessageChatDialogBgComeAgain?.visibility = View.VISIBLE
            }
            if (prepareGameMessage?.type == 2) {
                flMessageChatDialogBgComeAgain?.visibility = View.INVISIBLE
                tvMessageChatOneRound?.background =
                        DownloadConfig.context?.getDrawable(R.drawable.shape_message_12_e6e6e6)
                tvMessageChatOneRound?.isClickable = false
                tvMessageChatOneRound?.text = "对方想换个游戏"
                // The game button's label is what its click handler reads. setText later
                // overwrites it with the timer value.
                tvMessageChatGame?.text = "换个游戏 3"
                rootView?.findViewById<View>(R.id.v_bg_layout)
                        ?.setBackground(DownloadConfig.context?.getDrawable(R.drawable.ic_gameover_btn_red))
                tvMessageChatGame?.isClickable = true
            }
            if (prepareGameMessage?.type == 3) {
                tvMessageChatOneRound?.background =
                        DownloadConfig.context?.getDrawable(R.drawable.shape_message_12_e6e6e6)
                tvMessageChatOneRound?.isClickable = false
                tvMessageChatOneRound?.text = "对方已离开"
                flMessageChatDialogBgComeAgain?.visibility = View.INVISIBLE
                // This exact text makes the game button's click go home instead of changing the
                // game. A later setText call replaces the text, and the click then takes the
                // change-game path again.
                tvMessageChatGame?.text = "回到首页"
                rootView?.findViewById<View>(R.id.v_bg_layout)
                        ?.setBackground(DownloadConfig.context?.getDrawable(R.drawable.ic_gameover_btn_violet))
                tvMessageChatGame?.isClickable = true
            }
        }
    }

    /**
     * Ignores updates for any user but the shown opponent, and also while the opponent bean is
     * missing. Matching updates use the same rule as initData: 1 or 3 counts as followed.
     */
    fun updateFollow(relationship: Int?, userId: Long?) {
        if (userId != null && otherUserBean != null && userId == otherUserBean?.userId) {
            var isShowFollow = (relationship == 1 || relationship == 3)
            tvUserFollow?.text = if (isShowFollow) {
                "已关注"
            } else {
                "关注"
            }
            tvUserFollow?.alpha = if (isShowFollow) {
                0.6f
            } else {
                1f
            }
            tvUserFollow?.isClickable = !isShowFollow
        }
    }

    /**
     * Replaces the whole game-button label. If it runs after a type 3 update, it also replaces the
     * home text that setChangeTheGameClick compares against.
     */
    fun setText(timer: Int) {
        tvMessageChatGame?.text = "换个游戏 $timer″"
    }

    /**
     * 换个游戏点击事件
     */
    private fun setChangeTheGameClick() {
        tvMessageChatGame?.click {
            // The branch is chosen by exact label text rather than by any flag. The !! needs the
            // button to exist whenever it is clicked.
            if (tvMessageChatGame?.text!! == "回到首页") {
                dismiss()
                gameChangeCallBack?.onBackHome()
            } else {
                dismiss()
                // dismiss runs first in both branches, so the music, the animations and the
                // pending permission request stop before the host acts on the callback.
                gameChangeCallBack?.onChangeTheGame(gameResult?.matchId)
            }
        }
    }

    /**
     * 换个对手
     */
    private fun setChangeOpponent() {
        rootView?.findViewById<TextView>(R.id.tv_message_chat_opponent)?.click {
            dismiss()
            // Missing match data falls back to defaults: game key 0, an empty name, play type "0"
            // and an empty cover URL. The match id is passed through as it is, even when null.
            gameChangeCallBack?.onChangeOpponent(
                    matchGameMessageBean?.gameTypeKey ?: 0, matchGameMessageBean?.gameName
                    ?: "",
                    (matchGameMessageBean?.playType ?: "0").toString(),
                    myUserBean?.predictDto?.currentDan?.coverUrl ?: "", gameResult?.matchId
            )
        }
    }

    /**
     * 再来一局
     */
    private fun setOneMoreGame() {
        // The rematch click goes through an OneMoreGameClick that holds this fragment, which is
        // why that button and checkAudioPermission are internal.
        tvMessageChatOneRound?.click(OneMoreGameClick(this))
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog across the screen width and sizes it to its content. This runs in
        // onStart because the window only exists once the dialog has been created.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With both outside touches and back presses disabled, the dialog closes only through
        // dismiss, which the action buttons call.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    /**
     * Calls the callback at once when already in a voice room or when record permission is already
     * held. Otherwise it asks for RECORD_AUDIO. A grant is checked again before the callback runs,
     * and a denial calls nothing.
     */
    internal fun checkAudioPermission(hasPermissionsCallBack: () -> Unit) {
        if (RTVoiceManager.isInRoom()) {
            hasPermissionsCallBack.invoke()
        } else {
            if (!PermissionUtils.hasRecordPermission()) {
                permissionDisposable = RxPermissions(this).request(Manifest.permission.RECORD_AUDIO)
                    .subscribe { it ->
                        if (it) {
                            if (PermissionUtils.hasRecordPermission()) {
                                hasPermissionsCallBack.invoke()
                            } else {
                                // The cast requires the host activity to be a ChatActivity. Any
                                // other host makes this line throw.
                                PermissionUtils.showAudioRecordPermissionDialog(context as ChatActivity)
                            }
                        }
                    }
            } else {
                hasPermissionsCallBack.invoke()
            }
        }
    }

    /**
     * Cleanup runs here before super.dismiss while the views still exist; onDestroyView repeats it
     * when the fragment goes away without dismiss.
     */
    override fun dismiss() {
        stopPlayback()
        super.dismiss()
    }

    override fun onDestroyView() {
        // Removes every FrameRunnable still pending from loadAnimation, so none runs against views
        // that are being torn down.
        frameHandler.removeCallbacksAndMessages(null)
        stopPlayback()
        super.onDestroyView()
    }

    /**
     * Safe to call twice, as dismiss followed by onDestroyView does. The player is set to null
     * after it stops, the disposable check skips a disposed request, and stopping a stopped
     * drawable does nothing.
     */
    private fun stopPlayback() {
        if (permissionDisposable != null && !permissionDisposable!!.isDisposed()) {
            permissionDisposable!!.dispose()
        }
        mediaPlayer?.stopPlayer()
        mediaPlayer = null
        animationStarUpDrawable?.stop()
        animationStarDownDrawable?.stop()
        animationLevelUpDrawable?.stop()
        animationStarShineDrawable?.stop()
        animationEraseAnimationDrawable?.stop()
        animationEraseDownAnimationDrawable?.stop()
    }

    /**
     * With compareType MIN, a lower score counts as a record. For example, a score of 9.5 against
     * a best of 10.0 shows the label. Any other type, including null, needs a higher score. A tie
     * hides the label either way, and a null score throws.
     */
    private fun setBestInHistory(
        score: Float?, highestScore: Double, tvMessageChatMaximum: TextView?,
        compareType: String?
    ) {
        if (compareType == "MIN") {
            if (score!! < highestScore) {
                tvMessageChatMaximum?.visibility = View.VISIBLE
            } else {
                tvMessageChatMaximum?.visibility = View.GONE
            }
        } else {
            if (score!! > highestScore) {
                tvMessageChatMaximum?.visibility = View.VISIBLE
            } else {
                tvMessageChatMaximum?.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the rank views, then hands them with both dan values and the result to
     * SegmentStarUiRunnable. initData runs on the main thread, so runOnUiThread runs the runnable
     * right away, inside this try. Any exception is caught and ignored, and the rank views stay as
     * inflated.
     */
    private fun addSegmentStar(
        view: View?,
        currentDan: DanScoreDto?, danScoreDto: DanScoreDto?, result: Int?
    ) {

        try {
            val tv_message_chat_dialog_star_anim = view?.findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim)
            val tv_message_chat_dialog_star_anim_1 = view?.findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1)
            val tv_message_chat_dialog_star_anim_2 = view?.findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2)
            val tv_message_chat_dialog_star_anim_3 = view?.findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3)
            val tv_message_chat_dialog_star_anim_4 = view?.findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4)

            val tv_message_chat_scan = view?.findViewById<ImageView>(R.id.tv_message_chat_scan)

            val iv_segment_image = view?.findViewById<ImageView>(R.id.iv_segment_image)
            val iv_segment_image_scan = view?.findViewById<ImageView>(R.id.iv_segment_image_scan)
            val iv_message_chat_bg_anim = view?.findViewById<ImageView>(R.id.iv_message_chat_bg_anim)

            val iv_segment_image_scan_image = view?.findViewById<ImageView>(R.id.iv_segment_image_scan_image)

            val toastView = view?.findViewById<TextView>(R.id.tv_message_chat_msg_toast)

            requireActivity().runOnUiThread(
                SegmentStarUiRunnable(
                    this,
                    currentDan,
                    danScoreDto,
                    toastView,
                    iv_segment_image,
                    tv_message_chat_scan,
                    tv_message_chat_dialog_star_anim,
                    tv_message_chat_dialog_star_anim_1,
                    tv_message_chat_dialog_star_anim_2,
                    tv_message_chat_dialog_star_anim_3,
                    tv_message_chat_dialog_star_anim_4,
                    iv_segment_image_scan,
                    iv_message_chat_bg_anim,
                    iv_segment_image_scan_image,
                    result
                )
            )


        } catch (e: Exception) {
        }
    }

    /**
     * Fades each image that is not null up to full opacity over 500 ms, and skips null entries.
     * Each animation also gets its own update listener for that image.
     */
    internal fun setImageAlpha(iv: List<ImageView?>) {
        for (image in iv) {
            image?.let {
                it.animate().setDuration(500).alpha(1f)
                    .setUpdateListener(ImageAlphaUpdateListener(image))
                    .start()
            }
        }
    }

    /**
     * Plays amin once in ivImage1. A vScore of 1 plays it with no follow-up. A vScore of 2
     * attaches a FrameAnimationListener, which is also given ivImage2. Any other score, or a null
     * drawable, does nothing.
     */
    internal fun loadAnimationScore(
        vScore: Int,
        ivImage1: ImageView?,
        ivImage2: ImageView?,
        amin: AnimationDrawable?
    ) {
        amin?.let {
            if (vScore == 1) {
                loadAnimation(ivImage1, it, null)
            } else if (vScore == 2) {
                loadAnimation(ivImage1, it, FrameAnimationListener(it, this, vScore, ivImage1, ivImage2))
            }
        }
    }

    /**
     * Plays the animation once and posts FrameRunnable when it should end. The delay is the sum of
     * all frame durations; for example, 12 frames of 40 ms give 480 ms, and no frames give 0.
     * The runnable is posted to the main looper and removed in onDestroyView.
     */
    internal fun loadAnimation(
        imageView: ImageView?,
        anim: AnimationDrawable?,
        listener: OnFrameAnimationListener?
    ) {
        anim?.let {
            imageView?.setImageDrawable(it)
            // The drawable starts even if imageView is null, and its end runnable is still posted.
            it.start()
            var durationTime = 0
            // getDuration returns milliseconds per frame, so durationTime ends as the total length
            // of one pass in milliseconds.
            for (i in 0 until it.numberOfFrames) {
                durationTime += it.getDuration(i)
            }

            frameHandler.postDelayed(
                FrameRunnable(
                    imageView,
                    it,
                    listener
                ), durationTime.toLong()
            )
        }
    }

    companion object {

        /**
         * The beans travel in the arguments bundle, so they survive recreation. The callback is
         * assigned to the field and does not. initData requires gameResult to be present, even
         * though this parameter accepts null.
         */
        fun newInstance(
            gameResult: GameResult?,
            matchGameMessageBean: MatchGameMessageBean?,
            myUserBean: MessageUserGameBean,
            otherUserBean: MessageUserGameBean,
            callBack: GameChangeCallBack? = null
        ): BattleDialogFragment = BattleDialogFragment().apply {
            this.gameChangeCallBack = callBack
            arguments = Bundle().apply {
                putParcelable(PARAMS_KEY_GAME_RESULT_BEAN, gameResult)
                putParcelable(PARAMS_KEY_MATCH_GAME_MESSAGE_BEAN, matchGameMessageBean)
                putParcelable(PARAMS_KEY_MY_USER_BEAN, myUserBean)
                putParcelable(PARAMS_KEY_OTHER_USER_BEAN, otherUserBean)
            }
        }

        /**
         * These keys are shared between newInstance and initData, so a renamed key must change in
         * both places together.
         */
        private const val PARAMS_KEY_GAME_RESULT_BEAN = "params_key_game_result_bean"
        private const val PARAMS_KEY_MATCH_GAME_MESSAGE_BEAN = "params_key_match_game_message_bean"
        private const val PARAMS_KEY_MY_USER_BEAN = "params_key_my_user_bean"
        private const val PARAMS_KEY_OTHER_USER_BEAN = "params_key_other_user_bean"
    }
}
