/*
 * Collects a new user's avatar, nickname, sex and birthday, then submits them through
 * UserViewModel.fillUserInfo. A picked avatar path arrives on the LiveDataBus key
 * "bus_cut_image_path" after AlbumActivity is opened. Every input change runs checkFill, which
 * enables the next button only when all four fields are filled. A click on the button first
 * uploads a local avatar through AimyUpload if no URL exists yet, then calls requestFillInfo. The
 * result arrives on fillLiveData: success opens the main screen and finishes, while failure
 * unlocks the form. The shared state is avatarLocal/avatarNet, birthDay and animRotation, whose
 * running-and-not-paused state tells checkFill a submit is in flight.
 */
package com.jaldatix.android.component_user.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.utils.LiveDataBus
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.view.TextWatcherSimple
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity
import com.jaldatix.android.component_user.ui.di.loginModule
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.component_user.utils.BirthdayUtils
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.fileupload.IBaseUpLoadListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 填写个人信息
 */
class FillInfoActivity : CommActivity() {

    /**
     * Spins the next icon while a submit is pending; failure pauses it rather than ending it, so
     * checkFill's guard (running and not paused) lets the form be re-evaluated afterwards.
     */
    private lateinit var animRotation: ObjectAnimator

    override fun layoutResId(): Int = R.layout.user_activity_fillinfo

    override fun isAddKeyboardListener(): Boolean = true

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FillInfoActivity::class.java))
        }

        /**
         * The "user" extra is read back in initData to prefill avatar, name, gender and birthday.
         */
        fun startActivity(context: Context, user: UserBean) {
            val intent = Intent(context, FillInfoActivity::class.java)
            intent.putExtra("user", user)
            context.startActivity(intent)
        }
    }

    /**
     * Set only from the "user" extra; it is used only as the source of the prefill.
     */
    private var userBean: UserBean? = null
    /**
     * Local path of the last cropped avatar; a new path clears avatarNet so the next click uploads
     * it again.
     */
    private var avatarLocal: String? = null
    /**
     * Remote avatar URL, either prefilled or returned by the upload; a non-empty value means
     * submit can skip uploading.
     */
    private var avatarNet: String? = null

    private val loginViewModel: LoginViewModel by instance()

    private val userViewModel: UserViewModel by instance()

    /**
     * Created on first use; both the upload start and the upload callbacks go through this one
     * instance.
     */
    private val commProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(mContext,"照片上传中")
    }

    /**
     * Retained across configuration changes; it extends the common graph with the user and login
     * modules and binds this activity instance.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(userModule)
        import(loginModule)
        bind<FillInfoActivity>() with instance(this@FillInfoActivity)
    }

    override fun initView() {
        // Starts disabled; checkFill is the only place that turns it back on.
        findViewById<ImageView>(R.id.user_iv_fillinfo_next).isEnabled = false
        // One full turn per 1000 ms, repeated forever; the linear interpolator keeps the spin
        // speed even across repeats.
        animRotation = ObjectAnimator.ofFloat(findViewById(R.id.user_iv_fillinfo_next), "rotation", 0f, 360f)
        animRotation.interpolator = LinearInterpolator()
        animRotation.duration = 1000
        animRotation.repeatCount = ObjectAnimator.INFINITE

        findViewById<ImageView>(R.id.user_iv_fillinfo_head).click {
            AlbumActivity.startActivity(mContext)
        }

        findViewById<TextView>(R.id.user_tv_fillinfo_birthday).click {
            showBirthdayDialog()
        }

        // Sent with every avatar upload, so a retry uses the same parameters.
        val params = HashMap<String, String>()
        params["bucketType"] = "2"
        val uploadListener1 = object : IBaseUpLoadListener{
            override fun onProgress(key: String?, percent: Int) {
                LogUtils.i("头像上传进度："+percent+"%")
            }

            // Unlocks the inputs through dealFail; avatarNet stays empty, so the next click
            // uploads again.
            override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {
                throwable?.let { LogUtils.e("头像上传失败:$it") }
                dealFail()
                commProcessLoadingDialog.dismiss()
            }

            // An empty URL is handled like a failure, because requestFillInfo force-unwraps
            // avatarNet.
            override fun onUpLoadSuccess(filePath: String?, url: String?, fileSize: Long) {
                commProcessLoadingDialog.dismiss()
                avatarNet = url
                if (!TextUtils.isEmpty(avatarNet)) {
                    requestFillInfo()
                } else {
                    dealFail()
                }
            }
        }
        // Three outcomes: a local avatar without a URL starts an upload; an existing URL submits
        // directly; with no avatar at all the click does nothing.
        findViewById<ImageView>(R.id.user_iv_fillinfo_next).click {
            if (!checkNetWork()) {
                return@click
            }
            if (!TextUtils.isEmpty(avatarLocal) && TextUtils.isEmpty(avatarNet)) {  // 上传头像
                // Inputs are locked so the avatar, name, sex and birthday cannot change while the
                // upload runs; dealFail unlocks them.
                findViewById<ImageView>(R.id.user_iv_fillinfo_head).isEnabled = false
                findViewById<EditText>(R.id.user_et_fillinfo_name).isEnabled = false
                findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).isEnabled = false
                findViewById<TextView>(R.id.user_tv_fillinfo_birthday).isEnabled = false
                commProcessLoadingDialog.show()
                // Falls back to user id 0 when UserManager holds no user.
                AimyUpload.getInstance().uploadFile(UserManager.instance.userBean?.userId?: 0L, avatarLocal,params, uploadListener1, true, false)
            } else if (!TextUtils.isEmpty(avatarNet)) {  // 不需要上传头像
                requestFillInfo()
            }
        }

        // Tapping anywhere on the name row opens the keyboard on the name field.
        findViewById<FrameLayout>(R.id.user_fl_fillinfo_name).click {
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.user_et_fillinfo_name))
        }

        // Measures the hint text with the field's own paint and adds 1 pixel to cover truncation
        // by toInt, so an empty field is at least as wide as its hint.
        findViewById<EditText>(R.id.user_et_fillinfo_name).minWidth = findViewById<EditText>(R.id.user_et_fillinfo_name).paint.measureText(getString(R.string.nickname_hint)).toInt() + 1
        // Hands the helper a limit of 24, a toast shown when input exceeds it, and the newline
        // entries exactly as written.
        JaldaTixInputHelper
            .inputLimit(
                findViewById(R.id.user_et_fillinfo_name),
                24,
                { toast("字数超出限制") },
                null,
                null,
                mutableListOf("\n"),
                null,
                mapOf('\n' to 0),
                null,
                null)
        // Rechecks after every edit, so deleting the last character disables the button again.
        findViewById<EditText>(R.id.user_et_fillinfo_name).addTextChangedListener(object : TextWatcherSimple() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                checkFill()
            }
        })

        // Only the two sex buttons trigger a recheck; other ids, such as -1 when the group is
        // cleared, are ignored.
        findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.user_rb_fillinfo_male, R.id.user_rb_fillinfo_female -> {
                    checkFill()
                }
            }
        }

        // Returning false leaves the event unconsumed, so the click listener above still fires.
        // Masking with 0xFF drops the pointer index bits. A tap released within 300 ms delays the
        // shrink by 300 ms so the grow stays visible; a longer press shrinks at once. Each press
        // cancels a still-pending shrink first.
        findViewById<ImageView>(R.id.user_iv_fillinfo_next).setOnTouchListener { view, motionEvent ->
            when (motionEvent?.action?.and(0xFF)) {
                MotionEvent.ACTION_DOWN -> {
                    mDisposable?.dispose()
                    animationNext(true)
                    mTimeDownLast = System.currentTimeMillis()
                }

                MotionEvent.ACTION_UP -> {
                    val timeNow = System.currentTimeMillis()
                    if (timeNow - mTimeDownLast < 300) {
                        mDisposable = Flowable.timer(300, TimeUnit.MILLISECONDS)
                                .onBackpressureLatest()
                                .compose(SchedulersUtil.applyFlowableSchedulers())
                                .subscribe {
                                    animationNext(false)
                                }
                    } else {
                        animationNext(false)
                    }
                }
            }
            false
        }

        // Bound to this activity's lifecycle. An empty path keeps the current avatar and only
        // shows a toast.
        LiveDataBus.get().with("bus_cut_image_path", String::class.java).observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                avatarNet = null
                avatarLocal = it

                findViewById<ImageView>(R.id.user_iv_fillinfo_head).load(avatarLocal)
                checkFill()
            } else {
                mContext.toast("选择头像出错")
            }
        })
    }

    /**
     * Both callers run this only after checking that avatarNet is non-empty, which the !! relies
     * on.
     */
    private fun requestFillInfo() {
        val name = findViewById<EditText>(R.id.user_et_fillinfo_name).text.toString()

        // Any state other than male sends "2", but checkFill only enables the button once male or
        // female is checked.
        val sex = if (findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).checkedRadioButtonId == R.id.user_rb_fillinfo_male)
            1.toString()
        else
            2.toString()
        // Disabling the button and starting the spin makes checkFill return early until the
        // fillLiveData failure callback pauses the spin.
        findViewById<ImageView>(R.id.user_iv_fillinfo_next).isEnabled = false
        findViewById<ImageView>(R.id.user_iv_fillinfo_next).setImageResource(R.drawable.ic_register_loadingline)
        findViewById<FrameLayout>(R.id.user_fl_fillinfo_next).setBackgroundResource(R.drawable.ic_register_loading)
        animRotation.start()
        userViewModel.fillUserInfo(name, sex, avatarNet!!, birthDay)
    }

    /**
     * Re-enables the four inputs locked by the click handler; the next button itself is restored
     * by checkFill.
     */
    private fun dealFail() {
        findViewById<ImageView>(R.id.user_iv_fillinfo_head).isEnabled = true
        findViewById<EditText>(R.id.user_et_fillinfo_name).isEnabled = true
        findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).isEnabled = true
        findViewById<TextView>(R.id.user_tv_fillinfo_birthday).isEnabled = true
        mContext.toast("注册失败,请重试")
    }

    /**
     * Pending delayed shrink from a quick tap; it is disposed on the next press and in finish.
     */
    internal var mDisposable: Disposable? = null
    /**
     * Time of the last ACTION_DOWN in milliseconds, used to tell a quick tap from a press.
     */
    internal var mTimeDownLast: Long = 0

    /**
     * Grows the next frame to about 13% larger on both axes, or shrinks it back, with each axis
     * animated by the same AnimatorSet. A new set is built on every call.
     */
    internal fun animationNext(needBig: Boolean) {
        val animScaleX = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.user_fl_fillinfo_next), "scaleX", if (needBig) 1f else 1.13333333f, if (needBig) 1.13333333f else 1f)
        val animScaleY = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.user_fl_fillinfo_next), "scaleY", if (needBig) 1f else 1.13333333f, if (needBig) 1.13333333f else 1f)
        val animSet = AnimatorSet()
        animSet.play(animScaleX).with(animScaleY)
        animSet.start()
    }

    override fun initData() {
        if (intent.hasExtra("user")) {
            // Each prefill step below runs independently, so a missing field leaves only that
            // input empty.
            userBean = intent.getParcelableExtra<Parcelable>("user") as UserBean
            userBean?.let {
                if (!TextUtils.isEmpty(it.avatarUrl)) {
                    avatarNet = it.avatarUrl
                    findViewById<ImageView>(R.id.user_iv_fillinfo_head).load(avatarNet)
                }
            }
            userBean?.let {
                if (!TextUtils.isEmpty(it.userName)) {
                    findViewById<EditText>(R.id.user_et_fillinfo_name).setText(it.userName)
                    findViewById<EditText>(R.id.user_et_fillinfo_name).setSelection(findViewById<EditText>(R.id.user_et_fillinfo_name).text.length)
                }
            }
            userBean?.let {
                // Only 1 (male) and 2 (female) are mapped; any other value leaves the group
                // unchecked.
                if ((it.gender) > 0) {
                    if (it.gender == 1) {
                        findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).check(R.id.user_rb_fillinfo_male)
                    } else if (it.gender == 2) {
                        findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).check(R.id.user_rb_fillinfo_female)
                    }
                }
            }

            userBean?.let {
                // An 8-character value is treated as yyyyMMdd. Parsing it and formatting it back
                // normalizes the string stored in birthDay, and setBirthday then fills the label
                // and the age.
                if (it.birthday?.length == 8) {
                    val birthdayData = mFormatLong.format(mFormatDate.parse(it.birthday))
                    birthDay = birthdayData.replace("-", "")
                    setBirthday(mFormatDate.parse(birthDay))
                }
            }
        }

        // On success, the MMKV flag is written before finish(). On failure, the spin is paused and
        // the icon reset to 0°, and checkFill runs after dealFail so the button reflects the
        // restored form.
        userViewModel.fillLiveData.observe(this, {
            MainModule.startMainActivity(mContext)
            // 标记新用户奖励
            MMKV.defaultMMKV().encode("key_new_user_season_reward", true)
            finish()
        }, failure = {
            animRotation.pause()
            findViewById<ImageView>(R.id.user_iv_fillinfo_next).rotation = 0f
            dealFail()
            checkFill()
        })
    }

    /**
     * Skipped while a submit spins so that the loading icon and disabled state set by
     * requestFillInfo are not overwritten.
     */
    private fun checkFill() {
        if (animRotation.isRunning && !animRotation.isPaused) {
            return
        }
        // Requires an avatar (local or remote), a name that is not blank after trimming, a checked
        // sex, and a birthday label that setBirthday has filled.
        if ((!TextUtils.isEmpty(avatarLocal) || !TextUtils.isEmpty(avatarNet)) &&
            findViewById<EditText>(R.id.user_et_fillinfo_name).text.toString().trim().isNotEmpty() &&
            (findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).checkedRadioButtonId == R.id.user_rb_fillinfo_male
                    || findViewById<RadioGroup>(R.id.user_rg_fillinfo_sex).checkedRadioButtonId == R.id.user_rb_fillinfo_female)&&
            findViewById<TextView>(R.id.user_tv_fillinfo_birthday).text.toString().trim().isNotEmpty()
        ) {
            // The enabled state shows the next icon over the round background.
            findViewById<ImageView>(R.id.user_iv_fillinfo_next).setImageResource(R.drawable.ic_next)
            findViewById<FrameLayout>(R.id.user_fl_fillinfo_next).setBackgroundResource(R.drawable.ic_register_loading)

            findViewById<ImageView>(R.id.user_iv_fillinfo_next).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.user_iv_fillinfo_next).setImageResource(R.drawable.ic_next_unable)
            // The disabled state removes the background entirely.
            findViewById<FrameLayout>(R.id.user_fl_fillinfo_next).background = null
            findViewById<ImageView>(R.id.user_iv_fillinfo_next).isEnabled = false
        }
    }

    //region 出生日期
    internal var birthDayPickerView: TimePickerView? = null
    /**
     * Holds the last chosen date so that reopening the picker starts there.
     */
    private var mCalendar = Calendar.getInstance()
    /**
     * The dashed form is split into year, month and day to compute the age.
     */
    private val mFormatLong = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * The compact form of the value stored in birthDay and sent to fillUserInfo.
     */
    private val mFormatDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    /**
     * Empty until a birthday is prefilled or picked; fillUserInfo can receive it empty.
     */
    private var birthDay: String = ""
    /**
     * Builds the picker only once, so its upper bound stays at the time of the first opening.
     */
    private fun showBirthdayDialog() {
        // 日期选择
        if (birthDayPickerView == null) {
            val pickerNow = Calendar.getInstance()
            mCalendar.time = pickerNow.time

            val pickerFirst = Calendar.getInstance()
            // Calendar months are zero-based, so 0 is January; the lower bound is the first day of
            // 1900.
            pickerFirst.set(1900, 0, 1)

            // Fired by returnData; it stores the date for the next opening and refreshes the
            // label.
            birthDayPickerView = TimePickerBuilder(mContext, OnTimeSelectListener { date, _ ->
                mCalendar.time = date
                setBirthday(date)
            }).setRangDate(pickerFirst, pickerNow)
                    .setLayoutRes(R.layout.user_dialog_birthday) { v ->
                        val tvSubmit = v.findViewById<TextView>(R.id.dialog_birthday_confirm)
                        val ivCancel = v.findViewById<TextView>(R.id.dialog_birthday_cancel)
                        // returnData delivers the wheel's current date to the
                        // OnTimeSelectListener, so confirming always updates the birthday.
                        tvSubmit.setOnClickListener {
                            // 确定
                            birthDayPickerView?.returnData()
                            birthDayPickerView?.dismiss()
                        }
                        ivCancel.setOnClickListener { // 取消
                            birthDayPickerView?.dismiss()
                        }
                    }
                    .setType(booleanArrayOf(true, true, true, false, false, false)).isCenterLabel(true)
                    .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
                    .setContentTextSize(22)
                    .setTextColorOut(ContextCompat.getColor(mContext,R.color.c_a3a3a3)) //设置外部文字颜色
                    .setTextColorCenter(ContextCompat.getColor(mContext,R.color.c_4a4a4a)) //设置选中项文字颜色
                    .setDividerColor(ContextCompat.getColor(mContext,R.color.transparent))
                    .isCyclic(true)
                    .setLineSpacingMultiplier(1.45f)
                    .build()
        }

        // Guards against showing the picker twice; it reopens on the last chosen date.
        if (birthDayPickerView?.isShowing != true) {
            birthDayPickerView?.setDate(mCalendar)
            birthDayPickerView?.show()
        }
        // Hides the keyboard so it does not cover the picker.
        KeyboardUtils.hideSoftInput(mActivity)
    }

    /**
     * Computes the age from the formatted year, month and day of both dates. The result is "0"
     * when the date is not before now or falls in the current year. Example: birth month/day 5/20,
     * today 5/19, year difference 24 gives 23; on 5/20 it gives 24.
     */
    private fun setBirthday(date: Date) {
        val now = Date()

        val strLongBir = mFormatLong.format(date)
        val strBir = strLongBir.split("-")

        val strLongNow = mFormatLong.format(now)
        val strNow = strLongNow.split("-")

        val yearBir = Integer.parseInt(strBir[0])
        val monthBir = Integer.parseInt(strBir[1])
        val dayBir = Integer.parseInt(strBir[2])

        val yearNow = Integer.parseInt(strNow[0])
        val monthNow = Integer.parseInt(strNow[1])
        val dayNow = Integer.parseInt(strNow[2])

        // 年龄
        val age = if (now.time > date.time && yearNow != yearBir) {
            // The birthday counts as reached if the month is later, or it is the same month and
            // the day is on or after the birth day.
            if (monthNow >= monthBir && (monthNow != monthBir || dayNow >= dayBir)) {
                Math.max(0, yearNow - yearBir).toString()
            } else {
                Math.max(0, yearNow - yearBir - 1).toString()
            }
        }else{
            "0"
        }

        val birthdayData = mFormatLong.format(date)
        // Kept in the compact form for submission and for the constellation lookup.
        birthDay = birthdayData.replace("-", "")

        // Writes "<age>岁 <constellation>"; this label is the text checkFill tests for the
        // birthday.
        findViewById<TextView>(R.id.user_tv_fillinfo_birthday).text = String.format("%s岁 %s", age, BirthdayUtils.getConstellation(birthDay))

        checkFill()
    }
    //endregion

    override fun onBackPressed() {
    }

    /**
     * Also disposes any pending shrink timer so it does not fire after the activity finishes.
     */
    override fun finish() {
        super.finish()
        mDisposable?.dispose()
    }
}
