package com.jaldatix.android.component_game.ui.ccgame

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.jaldatix.android.component_game.R
import com.jaldatix.android.media.utils.StatusBarUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * The keyboard height provider, this class uses a PopupWindow
 * to calculate the window height when the floating keyboard is opened and closed.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    /** The keyboard height observer  */
    private var observer: KeyboardHeightObserver? = null

    /** The cached landscape height of the keyboard  */
    private var keyboardLandscapeHeight: Int = 0

    /** The cached portrait height of the keyboard  */
    private var keyboardPortraitHeight: Int = 0
    /** The top level layout of the popup view.  */
    private val popupView: View

    /** The parent view  */
    private val parentView: View

    private val screenOrientation: Int
        get() = activity.resources.configuration.orientation

    /**
     * Start the KeyboardHeightProvider. Does nothing while it is already showing
     * or while the parent view is not yet attached to a window.
     */
    fun start() {

        // showAtLocation needs the parent attached to a window, so start() must be called again
        // once it is; calling it while already showing changes nothing.
        if (!isShowing && parentView.windowToken != null) {
            // A fully transparent background keeps the measuring popup invisible.
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Close the keyboard height provider,
     * this provider will not be used anymore.
     */
    fun close() {
        this.observer = null
        dismiss()
    }

    /**
     * Set the keyboard height observer to this provider. The
     * observer will be notified when the keyboard height has changed.
     * For example when the keyboard is opened or closed.
     *
     * @param observer The observer to be added to this provider.
     */
    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver) {
        this.observer = observer
    }

    init {

        val inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.popupView = inflator.inflate(R.layout.game_popupwindow_keyboard, null, false)
        setContentView(popupView)
        // ADJUST_RESIZE makes this popup's window shrink when the keyboard opens, which is what
        // the visible-frame measurement below relies on.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        parentView = activity.findViewById(android.R.id.content)
        // Zero width keeps the popup from covering any content, while full height lets its visible
        // frame bottom follow the keyboard top.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        popupView.viewTreeObserver.addOnGlobalLayoutListener {
            if (popupView != null) {
                handleOnGlobalLayout()
            }
        }
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getSize(screenSize)

        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)

        val orientation = screenOrientation
        // For example, a screen height of 2340 and a visible bottom of 1540 give a keyboard height
        // of 800.
        var keyboardHeight = ScreenUtils.getScreenHeight() - rect.bottom

        // When the display size differs from the full screen height by less than a status bar,
        // measure against the display size instead.
        if (ScreenUtils.getScreenHeight() - screenSize.y < StatusBarUtils.getStatusBarHeight(activity)) {
            //压根不算上navbar
            keyboardHeight = screenSize.y - rect.bottom
        }
        // A gap no larger than the navigation bar is treated as the keyboard being closed.
        if (keyboardHeight <= BarUtils.getNavBarHeight()) {
            keyboardHeight = 0
        }

        // Closing reports 0 and leaves the cached per-orientation heights at their last open
        // value.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation)
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardPortraitHeight = keyboardHeight
                notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation)
            } else {
                keyboardLandscapeHeight = keyboardHeight
                notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation)
            }
        }
    }

    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {

        // close() clears the observer, so layout passes after it notify no one.
        if (observer != null) {

            observer!!.onKeyboardHeightChanged(height, orientation)
        }
    }

    interface KeyboardHeightObserver {

        fun onKeyboardHeightChanged(height: Int, orientation: Int)
    }
}
