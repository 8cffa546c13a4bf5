/*
 * Provides an abstract activity that fills shared screen values, sets up the status bar and
 * dependency injection, then hands layout and setup to subclasses. onCreate fixes the order:
 * default data, the onCreateBefore hook and status bar setup run first, then the superclass call,
 * the layout from layoutResId, the Kodein trigger, and finally initView and initData. Subclasses
 * can switch status bar text between dark and light. Each switch also tries vendor-specific window
 * flags through reflection. Toasts tied to the activity are cancelled on destroy.
 */
package com.jaldatix.android.baselibrary.base

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.jaldatix.android.baselibrary.extention.screenHeight
import com.jaldatix.android.baselibrary.extention.screenWidth
import com.jaldatix.android.baselibrary.utils.NavigationUtils
import com.jaldatix.android.baselibrary.widget.toast.AimyToastUtils
import com.blankj.utilcode.util.BarUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein

/**
 * Activity的基类
 */
abstract class BaseActivity : RxAppCompatActivity(), LifecycleOwner, KodeinAware {

    protected val parentKodein by closestKodein()
    override val kodeinTrigger = KodeinTrigger()
    /**
     * Retained Kodein container that extends the closest parent container; injections bound to
     * kodeinTrigger resolve only when onCreate calls trigger().
     */
    override val kodein by retainedKodein {
        extend(parentKodein)
    }

    /**
     * Both are set to this in initDefaultData; reading them before onCreate throws, because they
     * are lateinit.
     */
    lateinit var mActivity: Activity
        protected set
    lateinit var mContext: Context
        protected set
    var mScreenWidth: Int = 0
    var mScreenHeight: Int = 0
    var mStatusBarHeight: Int = 0

    /**
     * Defaults to false, so initStatus leaves the translucent flags and the status bar color
     * untouched unless a subclass overrides this.
     */
    protected open fun isNeedShowStatusBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps run before super.onCreate, so subclass hooks cannot rely on framework state
        // restored by the superclass.
        //初始化默认数据
        initDefaultData()
        onCreateBefore()
        //初始化状态栏
        initStatus()
        super.onCreate(savedInstanceState)
        // A subclass that returns 0 gets no content view here and must set its own.
        if (layoutResId() != 0) {
            setContentView(layoutResId())
        }
        // Fires after the layout is set, so injected values are ready when initView and initData
        // run.
        kodeinTrigger.trigger()
        initView()
        initData()
    }


    protected open fun onCreateBefore() {

    }

    private fun initDefaultData() {
        mActivity = this
        mContext = this
        mScreenWidth = mContext.screenWidth()
        mScreenHeight = mContext.screenHeight()
        mStatusBarHeight = BarUtils.getStatusBarHeight()
    }

    /**
     * 获取导航栏高度
     *
     */
    open fun getNavigationBarHeight(): Int = NavigationUtils.getNavigationBarHeight(mActivity)

    protected open fun statusBarColor(): Int {
        return Color.TRANSPARENT

    }

    /**
     * 状态栏黑字
     */
    protected fun setStatusBarBlackText() {
        val window = window
        //设置状态栏图标和字体颜色为黑色
        val decorView = window.decorView
        // Assigning replaces every other system UI flag, including the fullscreen layout flag set
        // in initStatus.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setMiUIStatusBarTextColor(true)
        setFlymeStatusBarTextColor(true)

    }

    /**
     * 状态栏白字
     */
    protected fun setStatusBarWhiteText() {
        val window = window
        //设置状态栏图标和字体颜色为白色
        val decorView = window.decorView
        // Setting only LAYOUT_STABLE drops the light status bar flag, which gives light icons.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        setMiUIStatusBarTextColor(false)
        setFlymeStatusBarTextColor(false)
    }

    /**
     * 设置小米手机状态栏字体颜色
     */
    private fun setMiUIStatusBarTextColor(isBlack: Boolean) {
        val clazz = window.javaClass
        try {
            var darkModeFlag: Int
            // If the vendor class, field or method is missing, the exception is caught and the
            // window is left unchanged.
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // setExtraFlags takes a value and a mask; passing the flag as the mask, with either
            // the flag or 0 as the value, sets or clears only that bit.
            extraFlagField.invoke(window, if (isBlack) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
        }

    }

    /**
     * 设置魅族手机状态栏字体颜色
     */
    private fun setFlymeStatusBarTextColor(isBlack: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                // The flag comes from a static field, hence getInt(null), while the per-window
                // bits are read from the window's attributes.
                val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // For example, value 0b0110 with bit 0b0100 stays 0b0110 when setting and becomes
                // 0b0010 when clearing.
                if (isBlack) {
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Reassigning the attributes makes the window apply the changed bits; result
                // becomes true only if every reflective step succeeded.
                window.attributes = lp
                result = true
            } catch (e: Exception) {
            }

        }
        return result
    }

    protected open fun initStatus() {
        val window = window
        val decorView = window.decorView
        // Lay out behind the status bar and use dark status bar icons.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        if (isNeedShowStatusBar()) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The left side is the Window property; the right side calls this activity's open
                // statusBarColor(), which is transparent by default.
                statusBarColor = statusBarColor()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //清除Toast 信息
        AimyToastUtils.cancelActivityToast(this)
    }

    /**
     * @return  Activity的布局文件资源id
     */
    protected abstract fun layoutResId(): Int

    /**
     * Called after the layout is set and the Kodein trigger fires, and before initData.
     */
    protected abstract fun initView()

    protected abstract fun initData()
}
