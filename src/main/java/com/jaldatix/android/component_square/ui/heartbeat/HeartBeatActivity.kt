/*
 * Runs a swipe-card screen of recommended users, where a drag or the pass and like buttons move
 * the top card and send a pass or like for that user through HeartBeatViewModel.
 * SwipeCardLayoutManager reports drag progress and finished swipes through a callback that also
 * moves, scales and fades the two buttons. Liked cards wait in a map until the view model's result
 * for that user arrives, and a chat result then shows a match dialog that can open a chat.
 * initData registers every observer before the first load. Persisted MMKV flags decide whether the
 * guide overlays still show.
 */
package com.jaldatix.android.component_square.ui.heartbeat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.FrameLayout
import android.widget.ImageView
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.screenWidth
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.view.guide.HearctCenterGuidePw
import com.jaldatix.android.commonlibrary.view.swipecard.SwipeCardLayoutManager
import com.jaldatix.android.commonlibrary.view.swipecard.SwipeCardTouchHelper
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.HeartBeatViewModel
import com.jaldatix.android.component_square.ui.heartbeat.adapter.NewHeartBeatAdapter
import com.jaldatix.android.component_square.ui.heartbeat.di.heartBeatModel
import com.jaldatix.android.component_square.ui.mycard.MyCardActivity
import com.blankj.utilcode.util.SizeUtils
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import kotlin.math.abs

class HeartBeatActivity : CommActivity() {
    companion object {
        private const val SUCCESS_FRAGMENT_TAG = "success_fragment_tag"
        /**
         * Any running instance is killed before a new one is started, so at most one copy of this
         * screen stays in the activity stack.
         */
        fun startActivity(context: Context) {
            BaseApplication.INSTANCE.appManager.killActivity(HeartBeatActivity::class.java)
            context.startActivity(Intent(context, HeartBeatActivity::class.java))
        }
    }

    /**
     * The retained container adds the screen's module to commKodein and binds this activity, which
     * is where newAdapter and heartBeatViewModel below are resolved from.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(heartBeatModel)
        bind<HeartBeatActivity>() with instance(this@HeartBeatActivity)
    }

    val newAdapter: NewHeartBeatAdapter by instance()
    val heartBeatViewModel: HeartBeatViewModel by instance()
    private var layoutManager: SwipeCardLayoutManager? = null

    /**
     * In-memory copy of the "key_guide_heart_msg" flag, so updateGuideMsg writes to MMKV only on
     * the first touch swipe.
     */
    private var heartGuideMsg = false

    /**
     * True only between onResume and onPause; showFlippedSuccessDialog uses it to avoid adding a
     * fragment while the screen is not in front.
     */
    private var isActivityShow = false

    override fun isNeedShowStatusBar(): Boolean = true
    override fun layoutResId(): Int = R.layout.square_activity_heartbeat
    override fun initView() {
        initInfoGuide()
        findViewById<ImageView>(R.id.iv_back).click { finish() }
        findViewById<FrameLayout>(R.id.square_heartBeat_bg).setPadding(0, mStatusBarHeight, 0, 0)
        findViewById<ImageView>(R.id.square_encounter_iv_myCard).click { MyCardActivity.startActivity(this) }
        // The flag must be loaded before initRecyclerView wires in the callbacks that call
        // updateGuideMsg.
        heartGuideMsg = MMKV.defaultMMKV().decodeBool("key_guide_heart_msg", false)
        initRecyclerView()
        // The pass and like buttons log a click with their own element id ("101" or "102") and
        // then animate the top card off-screen, taking the same swipe callbacks as a drag.
        findViewById<ImageView>(R.id.square_encounter_iv_pass).click {
            showGuideHeartCenter()
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName(),
                    pageName(),
                    pageId(),
                    "101"
                )
            )
            layoutManager?.animMoveToLeft(300)
        }
        findViewById<ImageView>(R.id.square_encounter_iv_like).click {
            showGuideHeartCenter()
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName(),
                    pageName(),
                    pageId(),
                    "102"
                )
            )
            layoutManager?.animMoveToRight(300)
        }
        // Both buttons start hidden and are shown only once a non-empty recommendation list
        // arrives.
        findViewById<ImageView>(R.id.square_encounter_iv_pass).invisible()
        findViewById<ImageView>(R.id.square_encounter_iv_like).invisible()
    }

    /**
     * The user of the most recently swiped card, set in both swipe callbacks.
     */
    var swipedBean: HeartBeatUserBean? = null
    /** Liked cards by user id until their result arrives, which may be after later swipes. */
    private val likedBeans = hashMapOf<Long?, HeartBeatUserBean>()
    /**
     * Resting translationX of the pass and like buttons, read once on the first drag so every
     * later animation returns the buttons to that spot.
     */
    internal var startLeftX = 0f
    internal var startRightX = 0f
    private var isStartXRead = false
    /**
     * Cleared at each drag start and set by either swipe callback, so onMovingStop can tell a
     * finished swipe from a drag that snapped back.
     */
    internal var isSwipeSuccess = false
    /**
     * Largest distance a button may travel during a drag, computed on the first move event and
     * then reused.
     */
    internal var maxTranslateX = 0f
    private fun initRecyclerView() {
        // The layout manager gets the adapter's own data list, which is why initData refills that
        // list in place instead of handing the adapter a new one.
        layoutManager = SwipeCardLayoutManager(
            newAdapter,
            newAdapter.data,
            4,
            0.08f,
            SizeUtils.dp2px(6f),
            20f,
            false,
            object : SwipeCardLayoutManager.CallBack {
                override fun onMovingStart() {
                    if (!isStartXRead) {
                        isStartXRead = true
                        startLeftX = findViewById<ImageView>(R.id.square_encounter_iv_pass).translationX
                        startRightX = findViewById<ImageView>(R.id.square_encounter_iv_like).translationX
                    }
                    // Each new drag clears the previous result, so a stale success cannot trigger
                    // the fade path.
                    isSwipeSuccess = false
                }

                override fun onMovingStop() {
                    if (isSwipeSuccess) {
                        // After a right swipe, moving() has faded the pass button to alpha 0, so
                        // the like button is the one still showing and is faded out here.
                        // Otherwise the pass button is faded. Both branches then put both buttons
                        // back at full alpha, scale 1 and their resting translation, ready for the
                        // next card.
                        if (findViewById<ImageView>(R.id.square_encounter_iv_pass).alpha == 0f) {
                            findViewById<ImageView>(R.id.square_encounter_iv_like).animate()
                                .setDuration(300).alpha(0f).setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        super.onAnimationEnd(animation)
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).alpha = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).scaleX = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).scaleY = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).translationX =
                                            startRightX
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).alpha = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).scaleX = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).scaleY = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).translationX =
                                            startLeftX
                                    }
                                })
                        } else {
                            findViewById<ImageView>(R.id.square_encounter_iv_pass).animate()
                                .setDuration(300).alpha(0f).setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        super.onAnimationEnd(animation)
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).alpha = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).scaleX = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).scaleY = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_like).translationX =
                                            startRightX
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).alpha = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).scaleX = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).scaleY = 1f
                                        findViewById<ImageView>(R.id.square_encounter_iv_pass).translationX =
                                            startLeftX
                                    }
                                })
                        }
                    } else {
                        // No swipe completed, so both buttons animate back to rest over 300 ms.
                        findViewById<ImageView>(R.id.square_encounter_iv_pass).animate().setDuration(300).scaleX(1f)
                            .scaleY(1f).alpha(1f).translationX(startLeftX)
                        findViewById<ImageView>(R.id.square_encounter_iv_like).animate().setDuration(300).scaleX(1f)
                            .scaleY(1f).alpha(1f).translationX(startRightX)
                    }
                }

                // Only drags reported as touches mark the guide as seen.
                override fun cardSwipedLeft(position: Int, isFromTouch: Boolean) {
                    if (isFromTouch) {
                        updateGuideMsg()
                    }
                    // The bounds check skips positions outside the current list, so no pass is
                    // sent for them.
                    if (position < newAdapter.data.size) {
                        swipedBean = newAdapter.data[position]
                        swipedBean?.userId?.let { heartBeatViewModel.pass(it) }
                    }
                    // With the placeholder bean at index 0 and real users above it, position 1 is
                    // the last real user, so the buttons are hidden once it is swiped.
                    if (position == 1) {
                        showNoMoreUsers()
                    }
                    isSwipeSuccess = true
                }

                override fun cardSwipedRight(position: Int, isFromTouch: Boolean) {
                    if (isFromTouch) {
                        updateGuideMsg()
                    }
                    if (position < newAdapter.data.size) {
                        swipedBean = newAdapter.data[position]
                        // Kept by user id until initData's handle result for that id arrives. A
                        // null id is a valid key, but no like request is sent for it.
                        swipedBean?.let { likedBeans[it.userId] = it }
                        swipedBean?.userId?.let { heartBeatViewModel.like(it) }
                    }
                    if (position == 1) {
                        showNoMoreUsers()
                    }
                    isSwipeSuccess = true
                }

                // A right drag (dX > 0) pulls the like button left from startRightX, clamped at
                // -maxTranslateX. It grows from scale 1 to 1.5 while the pass button fades out. A
                // left drag mirrors this for the pass button. Example: screen 1080, button width
                // 200 gives maxTranslateX 440. A drag of dX 220 from a rest of 0 gives translation
                // -220, scale 1.25 and pass alpha 0.5. A drag of dX 600 clamps to -440, with scale
                // 1.5 and alpha 0.
                override fun moving(dX: Float, dY: Float, isFromTouch: Boolean) {
                    // Half of the screen width left after subtracting the like button's width,
                    // e.g. (1080 − 200) / 2 = 440.
                    if (maxTranslateX == 0f) {
                        maxTranslateX = (screenWidth().toFloat() - findViewById<ImageView>(R.id.square_encounter_iv_like).width.toFloat()) / 2f
                    }
                    if (dX > 0) {
                        var translateX = startRightX - dX
                        if (abs(translateX) > maxTranslateX) {
                            translateX = -maxTranslateX
                        }
                        val alpha = 1 - abs(translateX) / maxTranslateX
                        findViewById<ImageView>(R.id.square_encounter_iv_like).apply {
                            this.translationX = translateX
                            this.scaleX = 1 + abs(translateX) / maxTranslateX / 2f
                            this.scaleY = 1 + abs(translateX) / maxTranslateX / 2f
                        }
                        findViewById<ImageView>(R.id.square_encounter_iv_pass).alpha = alpha
                    } else {
                        // dX of 0 also lands here, which leaves translateX at startLeftX.
                        var translateX = startLeftX - dX
                        if (abs(translateX) > maxTranslateX) {
                            translateX = maxTranslateX
                        }
                        val alpha = 1 - abs(translateX) / maxTranslateX
                        findViewById<ImageView>(R.id.square_encounter_iv_like).alpha = alpha
                        findViewById<ImageView>(R.id.square_encounter_iv_pass).apply {
                            this.scaleX = 1 + abs(translateX) / maxTranslateX / 2f
                            this.scaleY = 1 + abs(translateX) / maxTranslateX / 2f
                            this.translationX = translateX
                        }
                    }
                }
            })
        findViewById<RecyclerView>(R.id.square_encounter_rv).run {
            layoutManager = this@HeartBeatActivity.layoutManager
            adapter = newAdapter
        }
        // ItemTouchHelper turns finger drags on the list into calls on the layout manager through
        // SwipeCardTouchHelper.
        val touchCallBack = SwipeCardTouchHelper(layoutManager)
        val itemTouchHelper = ItemTouchHelper(touchCallBack)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.square_encounter_rv))
    }

    /**
     * Called on touch swipes. After the first one, showGuideHeartCenter stops showing the centre
     * guide.
     */
    internal fun updateGuideMsg() {
        if (!heartGuideMsg) {
            MMKV.defaultMMKV().encode("key_guide_heart_msg", true)
            heartGuideMsg = true
        }
    }

    /**
     * Observers are registered before the first loadRecommendUsers call at the end of this method.
     */
    override fun initData() {
        heartBeatViewModel.handleLiveData
            .observeWithLoading(this, null, success = {
                it?.let { data ->
                    likedBeans.remove(data.userId)?.let { bean ->
                        if (data.isChat == 1) {
                            // Only users still in likedBeans can open the dialog, so pass results
                            // never do. Each liked id is removed here even when isChat is not 1.
                            showFlippedSuccessDialog(bean)
                        }
                    }
                    // The operation is logged only when both flipped and userId are present. A
                    // flipped value of 1 counts as Like, and any other value counts as Pass.
                    data.flipped?.let { flipped ->
                        data.userId?.let { userId ->
                            StatisticsCenter.putEvent(
                                StatisticsEvent.HeartBeatOperateEvent(
                                    pageName(),
                                    userId.toString(),
                                    if (flipped == 1) StatisticsLogConstant.HeartBeatOperate.Like else StatisticsLogConstant.HeartBeatOperate.Pass
                                )
                            )
                        }
                    }
                }
            })
        // On success, one placeholder bean is appended and the list is reversed. The first user
        // returned ends up last, and the placeholder ends up at index 0. On an empty result, the list
        // becomes just the placeholder and the buttons are hidden.
        heartBeatViewModel.recommendUsersLiveData.observeWithLoading(this, null,
            success = { data ->
                findViewById<MultipleStatusLayout>(R.id.square_encounter_msl).showContent()
                val dataList = arrayListOf<HeartBeatUserBean>()
                data?.let {
                    // A non-empty list shows the buttons again after initView hid them or an
                    // earlier failure removed them.
                    if (it.isNotEmpty()) {
                        findViewById<ImageView>(R.id.square_encounter_iv_pass).show()
                        findViewById<ImageView>(R.id.square_encounter_iv_like).show()
                        dataList.addAll(it)
                    } else {
                        showNoMoreUsers()
                    }
                }
                dataList.add(HeartBeatUserBean())
                dataList.reverse()
                newAdapter.data.clear()
                newAdapter.data.addAll(dataList)
                newAdapter.notifyDataSetChanged()
            },
            empty = {
                findViewById<MultipleStatusLayout>(R.id.square_encounter_msl).showContent()
                val dataList = arrayListOf<HeartBeatUserBean>()
                dataList.add(HeartBeatUserBean())
                newAdapter.data.clear()
                newAdapter.data.addAll(dataList)
                newAdapter.notifyDataSetChanged()
                showNoMoreUsers()
            },
            start = {
                findViewById<MultipleStatusLayout>(R.id.square_encounter_msl).showLoading()
            },
            failure = { error ->
                findViewById<MultipleStatusLayout>(R.id.square_encounter_msl).showError(
                    {
                        // The error view's retry repeats the same load, which takes the observer
                        // through start again.
                        heartBeatViewModel.loadRecommendUsers()
                    })
                findViewById<ImageView>(R.id.square_encounter_iv_pass).gone()
                findViewById<ImageView>(R.id.square_encounter_iv_like).gone()
            }
        )
        // A successful chat request, started from the match dialog's chat button, opens the
        // message screen for the returned user id.
        heartBeatViewModel.chatLiveData.observeWithLoading(this, null, success = {
            it?.let { userId ->
                MessageModule.startMessageChatActivity(
                    this,
                    userId,
                    StatisticsLogConstant.ChatFrom.HeartBeat
                )
            }
        })
        // First load of recommended users. Later reloads come from the retry action and from
        // onActivityResult.
        heartBeatViewModel.loadRecommendUsers()
    }

    /**
     * gone() removes the buttons from the layout rather than just hiding them, the same state the
     * failure path leaves.
     */
    internal fun showNoMoreUsers() {
        findViewById<ImageView>(R.id.square_encounter_iv_pass).gone()
        findViewById<ImageView>(R.id.square_encounter_iv_like).gone()
    }

    private fun showFlippedSuccessDialog(userBean: HeartBeatUserBean) {
        // The tag check stops a second dialog from stacking on an open one. commitNow adds the
        // fragment at once, so a result that follows straight after already finds it. A result
        // arriving while paused is dropped, because its bean was already removed from likedBeans.
        if (supportFragmentManager.findFragmentByTag(SUCCESS_FRAGMENT_TAG) == null && isActivityShow) {
            // Null avatars and names become empty strings before reaching the dialog.
            val myHead = UserManager.instance.getUserBean()?.avatarUrl ?: ""
            val otherHead = userBean.avatarUrl ?: ""
            val userName = userBean.userName ?: ""
            val successFragment =
                FlippedSuccessDialogFragment.newInstance(
                    myHead,
                    otherHead, userName
                )
            // Chat goes through the view model, and chatLiveData opens the chat screen when the
            // request succeeds.
            successFragment.chatClick = {
                userBean.userId?.let {
                    heartBeatViewModel.chat(it)
                }
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.square_heartBeat_fl_container, successFragment, SUCCESS_FRAGMENT_TAG).commitNow()
        }
    }

    /**
     * When the match dialog is showing, Back only removes it. Otherwise the default Back handling
     * runs.
     */
    override fun onBackPressed() {
        var exitApp = true
        supportFragmentManager.findFragmentByTag(SUCCESS_FRAGMENT_TAG)?.let {
            supportFragmentManager?.beginTransaction()?.remove(it)?.commitNow()
            exitApp = false
        }
        if (exitApp) {
            super.onBackPressed()
        }
    }

    /**
     * The popup is built on first use, the first time showGuideHeartCenter finds the flag unset.
     */
    private val centerGuidePw: HearctCenterGuidePw by lazy {
        HearctCenterGuidePw(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from MyCardActivity are handled here whether or not they changed anything, and
        // are not passed to the superclass.
        if (MyCardActivity.isResultFromMyCardActivity(requestCode)) {
            if (MyCardActivity.isChanged(requestCode, resultCode)) {
                // 自己的卡片信息已更新，需要重新加载推荐用户
                heartBeatViewModel.loadRecommendUsers()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The info guide overlay shows until it is tapped once. The tap stores "key_guide_heart_info"
     * so the overlay stays hidden on later visits.
     */
    private fun initInfoGuide() {
        val mmkv = MMKV.defaultMMKV()
        if (!mmkv.decodeBool("key_guide_heart_info")) {
            findViewById<ConstraintLayout>(R.id.guide_heart_parent).click {
                mmkv.encode("key_guide_heart_info", true)
                findViewById<ConstraintLayout>(R.id.guide_heart_parent).gone()
            }
            findViewById<ConstraintLayout>(R.id.guide_heart_parent).show()
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        isActivityShow = false
    }

    /**
     * Reads the flag from MMKV, not the cached heartGuideMsg. The centre guide therefore shows on
     * each button tap until updateGuideMsg has written the flag. It returns whether the popup was
     * shown.
     */
    private fun showGuideHeartCenter(): Boolean {
        val isShow = if (!MMKV.defaultMMKV().decodeBool("key_guide_heart_msg")) {
            centerGuidePw.show()
            true
        } else {
            false
        }
        return isShow
    }

}
