/*
 * Shows a text-input bar above the soft keyboard, sends its trimmed text through a callback and
 * removes itself when the keyboard goes away. Keyboard height comes from two places: the
 * KeyboardHeightProvider observer set up in initView, and a global-layout listener that measures
 * the visible display frame and applies changes after a 100 ms debounce. Both move the input bar
 * up by setting a negative translationY. Sending, tapping the empty area and the keyboard closing
 * all end in removeFromActivity, which hides the keyboard, stops the timer and provider, removes
 * the fragment and calls onCancel.
 */
package com.jaldatix.android.component_game.ui.ccgame

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.utils.NavigationUtils
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.component_game.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GameInputFragment : CommFragment() {

    /**
     * Created in initView, started only after the root view is posted, and closed in
     * removeFromActivity.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Stays 0 until the provider first reports a height above 300, so an early 0 report before the
     * keyboard opens does not close the fragment.
     */
    private var lastKeyBoardHeight = 0

    //软键盘高度
    private var tempKeyboardHeight = 0
    /**
     * Last height accepted by the layout listener, compared on every layout pass so repeated
     * passes with the same height do nothing.
     */
    private var lastSetSetKeyboardHeight = 0
    /**
     * Last applied height above 300, written in the debounced callback.
     */
    private var saveKeyboardHeight = 0

    //底部导航栏高度
    private var tempNavigationBarHeight = 0

    /**
     * Set by getKeyboardHeight when the decor view is no taller than the screen minus the status
     * bar; changeKeyboardHeight then adds the status bar height to the offset.
     */
    private var isNeedAddStatusBarHeight = false

    /**
     * When true the input helper gets a wrap limit of 0, otherwise 30.
     */
    private var isForbiddenWrap = false
    private var sendClick:((content:String)->Unit)?=null
    private var onCancel: (() -> Unit)? = null
    /**
     * Default length limit, replaced by the value given to newInstance.
     */
    private var maxLen = 1000

    companion object {
        fun newInstance(
            isForbiddenWrap: Boolean,
            maxLen:Int,
            sendClick:(content:String)->Unit,
            onCancel: () -> Unit
        ): GameInputFragment {
            val fragment = GameInputFragment()
            fragment.isForbiddenWrap = isForbiddenWrap
            fragment.maxLen = maxLen
            fragment.sendClick = sendClick
            fragment.onCancel = onCancel
            return fragment
        }
    }

    override fun getContentLayout(): Int = R.layout.game_fragment_input

    override fun initView(root: View?) {
        keyboardHeightProvider = KeyboardHeightProvider(mActivity)
        keyboardHeightProvider?.setKeyboardHeightObserver(object :
            KeyboardHeightProvider.KeyboardHeightObserver {
            // Reports at or below 300 count as a closed keyboard. For reports 0, 850, 0: the first
            // 0 is ignored because lastKeyBoardHeight is still 0, 850 moves the bar up by 850 px,
            // and the last 0 closes the fragment.
            override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                LogUtils.i("GameInputFragment onKeyboardHeightChanged 键盘高度=${height}")
                // 获取键盘高度

                if (height > 300) {
                    lastKeyBoardHeight = height
                    val translationY = -height.toFloat()
                    rootView?.findViewById<LinearLayout>(R.id.game_input_ll)?.translationY =
                        translationY

                } else if (lastKeyBoardHeight > 0) {
                    removeFromActivity()
                }
            }

        })
        root?.let { view ->
            root.post {
                keyboardHeightProvider?.start()
                root.findViewById<EditText>(R.id.game_input_et).requestFocus()
                root.findViewById<EditText>(R.id.game_input_et).postDelayed({
                    KeyboardUtils.showSoftInput(
                        root.findViewById<EditText>(
                            R.id.game_input_et
                        )
                    )
                }, 200)
            }
            //发送按钮
            root.findViewById<TextView>(R.id.game_input_send).click {
                // Blank text does nothing. Otherwise the trimmed text is sent, the field is
                // cleared and the fragment is closed, so onCancel also runs after a send.
                var content = root.findViewById<EditText>(R.id.game_input_et).text.toString()
                if (content.isNotBlank()) {
                    sendClick?.invoke(content.trim())
                    root.findViewById<EditText>(R.id.game_input_et).setText("")
                    removeFromActivity()
                }
            }
            // A tap outside the bar discards the text and closes the fragment.
            root.findViewById<View>(R.id.game_input_v_empty).click {
                root.findViewById<EditText>(R.id.game_input_et).setText("")
                removeFromActivity()
            }
            // Starts disabled and dimmed because the field starts empty.
            root.findViewById<TextView>(R.id.game_input_send).isEnabled = false
            root.findViewById<TextView>(R.id.game_input_send).alpha = 0.4f
            root.findViewById<EditText>(R.id.game_input_et)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    // The button is enabled only when the trimmed text is not blank: "  " leaves
                    // it disabled at alpha 0.4, while " a" enables it at alpha 1.
                    override fun afterTextChanged(s: Editable?) {
                        root.let { it ->
                            val content =
                                it.findViewById<EditText>(R.id.game_input_et).text.toString()
                            root.findViewById<TextView>(R.id.game_input_send).isEnabled =
                                content.trim().isNotBlank()
                            if (root.findViewById<TextView>(R.id.game_input_send).isEnabled) {
                                root.findViewById<TextView>(R.id.game_input_send).alpha =
                                    1f
                            } else {
                                root.findViewById<TextView>(R.id.game_input_send).alpha =
                                    0.4f
                            }

                        }
                    }
                })
            // A wrapMax of 0 is used when wrapping is forbidden, otherwise 30; it is passed with
            // maxLen to the shared input helper.
            var wrapMax = 0
            if (!isForbiddenWrap) {
                wrapMax = 30
            }

            JaldaTixInputHelper.wrapCommLimit(
                root.findViewById<EditText>(R.id.game_input_et),
                maxLen = maxLen,
                wrapMaxLimit = wrapMax
            )
        }
    }

    /**
     * Makes only the first layout pass request focus and show the keyboard.
     */
    var isFirst = true
    /**
     * Pending debounce timer; the previous one is disposed whenever a new height is accepted.
     */
    internal var disposable: Disposable? = null
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // Measures the keyboard on each layout pass, filters the height and debounces it
            // before moving the bar.
            override fun onGlobalLayout() {
                val view = rootView
                if (view == null) {
                    return
                }
                if (isFirst) {
                    isFirst = false
                    view.findViewById<EditText>(R.id.game_input_et).requestFocus()
                    view.findViewById<EditText>(R.id.game_input_et).postDelayed({
                        KeyboardUtils.showSoftInput(
                            view.findViewById<EditText>(R.id.game_input_et)
                        )
                    }, 200)
                }
                val realKeyboardHeight = getKeyboardHeight()
                if (realKeyboardHeight != lastSetSetKeyboardHeight) {
                    if (mActivity.window.decorView.height > 0) {
                        //过滤小的键盘
                        if (realKeyboardHeight > 300 || realKeyboardHeight == 0) {
                            lastSetSetKeyboardHeight = realKeyboardHeight
                            disposable?.let { it.dispose() }
                            // Disposing the earlier timer means only the last height in a burst of
                            // layout passes is applied, 100 ms later on the main thread;
                            // tempKeyboardHeight stops the same height from being applied twice.
                            disposable = Flowable.timer(100, TimeUnit.MILLISECONDS)
                                .onBackpressureLatest()
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                    val naHeight = NavigationUtils.getNavigationBarHeight(mActivity)
                                    if (naHeight != tempNavigationBarHeight) {
                                        tempNavigationBarHeight = naHeight
                                    }
                                    if (realKeyboardHeight != tempKeyboardHeight) {
                                        changeKeyboardHeight(realKeyboardHeight)
                                        tempKeyboardHeight = realKeyboardHeight
                                        if (realKeyboardHeight > 300) {
                                            saveKeyboardHeight = realKeyboardHeight
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }

    /**
     * The obscured height is the decor view height minus the visible frame height, less the status
     * and navigation bars, and it never goes below 0. For example, with decor 2340, frame
     * 80..1400, status bar 80 and navigation bar 120: 2340 - 1320 - 80 - 120 = 820. The call also
     * updates isNeedAddStatusBarHeight.
     */
    internal fun getKeyboardHeight(): Int {
        val r = Rect()
        mActivity.window.decorView.getWindowVisibleDisplayFrame(r)
        val heightDiff = mActivity.window.decorView.height - (r.bottom - r.top)
        val naHeight = NavigationUtils.getNavigationBarHeight(mActivity)
        isNeedAddStatusBarHeight = mActivity.window.decorView.height <= ScreenUtils.getScreenHeight() - mStatusBarHeight
        return Math.max(0, heightDiff - mStatusBarHeight - naHeight)
    }

    /**
     * A height of 0 closes the fragment; any other height lifts the bar. For example, 820 with the
     * status-bar flag set and an 80 px status bar gives translationY -900, and -820 without the
     * flag.
     */
    internal fun changeKeyboardHeight(height: Int) {
        val view = rootView
        if (view == null) {
            return
        }
        if (height == 0) {
            removeFromActivity()
        } else {
            var curH: Float
            if ( isNeedAddStatusBarHeight) {
                //此时软键盘没有盖在高度上
                curH = -(mStatusBarHeight + height).toFloat()
            }else {
                curH = -height.toFloat()
            }
            view.findViewById<LinearLayout>(R.id.game_input_ll).translationY =curH
        }
    }

    override fun initData() {

    }

    /**
     * Hides the keyboard while the view still exists, stops pending work, removes the fragment
     * synchronously with commitNow, and only then calls onCancel.
     */
    fun removeFromActivity(){
        rootView?.let {
            KeyboardUtils.hideSoftInput(it.findViewById<EditText>(R.id.game_input_et))
        }
        disposable?.let{
            if(!it.isDisposed){
                it.dispose()
            }
        }

        keyboardHeightProvider?.close()
        fragmentManager?.beginTransaction()?.remove(this)?.commitNow()
        onCancel?.invoke()
    }
}
