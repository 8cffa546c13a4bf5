/*
 * An edit-profile screen that fills its views from the stored user, lets the user change avatar,
 * nickname, gender, birthday, city and bio through dialogs, and sends every field at once on
 * confirm. Edits are held in fields: birthDay as yyyyMMdd, mCityCode with mLat/mLng, mBioStr, and
 * localImgUrl/avatarNet for the avatar. A non-empty bus value under "bus_cut_image_path" sets
 * localImgUrl. Confirm then runs uploadImg first, whose success calls updateUserInfo. A successful
 * userInfoLiveData result refreshes the user through the view model and closes the screen.
 */
package com.jaldatix.android.component_user.ui.activity.info

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.LiveDataBus
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.component_user.ui.widget.LocationPopupWindow
import com.jaldatix.android.component_user.ui.widget.info.BioDialog
import com.jaldatix.android.component_user.ui.widget.info.NickNameDialog
import com.jaldatix.android.component_user.utils.BirthdayUtils
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.fileupload.IBaseUpLoadListener
import com.cyvadex.android.map.amap.AMapLocationProvider
import com.cyvadex.android.map.amap.MapLocation
import com.cyvadex.android.map.amap.MapLocationListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.user_activity_user_info.*
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class UserInfoActivity : CommActivity() {

    /**
     * Built on the first showBirthdayDialog call and reused after that, so its date range and
     * layout are fixed at that first build.
     */
    var birthDayPickerView: TimePickerView? = null
    /**
     * Local path of a newly chosen avatar; while non-empty, confirm uploads it before sending the
     * update.
     */
    private var localImgUrl: String? = null
    /**
     * URL returned by a successful upload; while empty, updateUserInfo sends the stored avatarUrl
     * instead.
     */
    private var avatarNet: String? = null
    /**
     * City code and coordinates start from the stored user, are replaced by a location fix, set to
     * null by "clear", and are sent as they stand on confirm.
     */
    var mCityCode: String? = null
    var mLng: Double? = null
    var mLat: Double? = null
    private var nickNameDialog: NickNameDialog? = null
    private var bioDialog: BioDialog? = null
    private var mUserBean: UserBean? = null
    private var locationPw: LocationPopupWindow? = null


    /**
     * The retained container extends commKodein, imports userModule and binds this activity, so
     * bindings in userModule can receive it; userViewModel is resolved from here.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(userModule)
        bind<UserInfoActivity>() with instance(this@UserInfoActivity)
    }


    override fun layoutResId() = R.layout.user_activity_user_info


    /**
     * Resolved from kodein on first access, which happens in obChooseImage during initView.
     */
    private val userViewModel: UserViewModel by instance()

    /**
     * Created lazily on first show or dismiss; the same instance is shown by updateUserInfo and
     * dismissed by every userInfoLiveData outcome.
     */
    private val commProcessLoadingDialog: CommProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(mContext, "资料更新中")
    }

    // 图片上传的dialog
    private val commProcessLoadingPhoto: CommProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(mContext, "照片上传中")
    }

    /**
     * Dashed pattern used only inside setBirthday to split dates; birthDay itself is kept without
     * dashes.
     */
    private val mFormatLong = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Birthday as yyyyMMdd, or empty when unknown; it is sent unchanged by updateUserInfo.
     */
    private var birthDay: String = ""
    /**
     * Date the birthday picker opens on; set from the stored birthday on first build and from each
     * pick after that.
     */
    private var mCalendar: Calendar = Calendar.getInstance()
    private var isShowSexDialog = false // 是否显示过性别选择框，只显示一次
    private var mBioStr = ""

    /**
     * Passed to startLocation from the city menu and removed in onDestroy.
     */
    private val locationListener = object : MapLocationListener {
        // A null fix is ignored; a real fix changes only local fields and the text, and nothing is
        // sent until confirm.
        override fun onLocationSuccess(mapLocation: MapLocation?) {
            if (mapLocation != null) {
                mCityCode = mapLocation.cityCode
                mLat = mapLocation.latitude
                mLng = mapLocation.longitude
                user_info_city.text = mapLocation.city //获取城市信息
            }
        }

        // A failed fix leaves the previous city text and coordinates as they were.
        override fun onLocationFailed() {
        }

        // Only the city text is changed here; mCityCode, mLat and mLng keep their values.
        override fun onNoLocationPermission() {
            CommDialog.builder(mContext)
                .setTitleStr("开启定位服务")
                .setContentStr("使用定位服务方便您发现附近的玩友")
                .setCancelStr("我再看看")
                .setConfirmStr("前往授权")
                .setConfirmClick {
                    PermissionUtils.gotoPermissionSetting(this@UserInfoActivity)
                }
                .build()
                .show()
            user_info_city.text = "无"
        }
    }

    override fun initView() {
        //数据回填
        mUserBean = UserManager.getInstance().getUserBean()
        // With no stored user nothing is filled, and the later mUserBean checks also skip, so the
        // gender dialog never opens.
        mUserBean?.let { userBean ->

            //加载头像
            user_info_image.load(userBean.avatarUrl)

            user_info_nick_name.text = userBean.userName

            //所在城市
            mCityCode = userBean.cityCode
            mLat = userBean.userLat
            mLng = userBean.userLong
            // An empty code and a code CityUtils cannot resolve both show "无".
            if (mCityCode.isNullOrEmpty()) {
                user_info_city.text = "无"
            } else {
                val cityEntity = CityUtils.getCityEntityByCode(mCityCode!!)
                user_info_city.text = cityEntity?.regionFullName ?: "无"
            }
            //年龄
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            var date = Date()
            // A missing birthday becomes "", which fails to parse below.
            birthDay = userBean.birthday ?: ""
            try {
                // An empty or malformed birthday throws here, so setBirthday is skipped: the age
                // shows its hint and birthDay is sent back as stored.
                date = dateFormat.parse(birthDay)
                setBirthday(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            //个性签名
            mBioStr = userBean.bio ?: ""
            setBio()

            //性别回填
            setSex(userBean.gender)
            // After one gender change the other radio button is hidden: gender 1 hides female, and
            // any other value hides male.
            if (userBean.genderUpdateNum > 0) {
                if (userBean.gender == 1) {
                    user_rb_fillinfo_female.visibility = View.GONE
                } else {
                    user_rb_fillinfo_male.visibility = View.GONE
                }
            }
        }

        // Registers the image and save observers before any click handler below can fire.
        obChooseImage()


        // A new avatar is applied only through the bus observer registered in obChooseImage, not
        // through a result here.
        user_info_image.click {
            AlbumActivity.startActivity(mContext, 0)
        }

        user_info_cancel.click {
            finish()
        }

        user_info_nick_name_rl.click {
            showNickNamePw()
        }

        // The overlay tags show only while gender has never been changed, so taps on them reach
        // showSexDialog.
        mUserBean?.let { userBean ->
            if (userBean.genderUpdateNum == 0) { //开启性别修改页面
                male_view_tag.show()
                female_view_tag.show()
            } else {
                male_view_tag.gone()
                female_view_tag.gone()
            }
        }

        male_view_tag.click {
            showSexDialog(1)
        }

        female_view_tag.click {
            showSexDialog(2)
        }

        // The radio buttons route through the same check, so the confirmation dialog applies to
        // them too.
        user_rb_fillinfo_male.click {
            showSexDialog(1)
        }


        user_rb_fillinfo_female.click {
            showSexDialog(2)
        }


        user_info_age.click {
            showBirthdayDialog()
        }

        user_info_city_rl.click {
            showLocationPw()
        }


        user_info_bio_rl.click {
            showBioPw()
        }


        // Confirm either saves at once or uploads the avatar first; uploadImg calls updateUserInfo
        // only after a non-empty URL comes back.
        user_info_confirm.click {
            if (localImgUrl.isNullOrEmpty()) {
                updateUserInfo()
            } else {
                uploadImg()
            }
        }

    }

    /**
     * An empty bio shows "无" but mBioStr stays "", and that empty string is what gets sent.
     */
    private fun setBio() {
        if (mBioStr.isEmpty()) {
            user_info_bio.text = "无"
        } else {
            user_info_bio.text = mBioStr
        }
    }

    override fun initData() {

    }

    /**
     * 设置性别
     */
    private fun setSex(type: Int) {
        // Values other than 1 and 2 leave the radio group as the layout set it.
        when (type) {
            1 -> user_rg_fillinfo_sex.check(R.id.user_rb_fillinfo_male)
            2 -> user_rg_fillinfo_sex.check(R.id.user_rb_fillinfo_female)
        }
    }

    /**
     * The dialog opens only if gender was never changed, no change was confirmed this session, and
     * the tapped value differs from the stored one. For example, stored gender 1 and a female tap
     * open it; confirm checks female, sets isShowSexDialog and hides both tags, while cancel
     * changes nothing.
     */
    private fun showSexDialog(sex: Int) {
        mUserBean?.let { userBean ->
            if (userBean.genderUpdateNum == 0 && !isShowSexDialog && userBean.gender != sex) {
                val commonDialog = CommDialog.builder(mContext)
                    .setTitleStr("性别仅可修改一次")
                    .setContentStr("请选择真实性别")
                    .setType(1)
                    .setConfirmClick {
                        if (sex == 1) {
                            user_rb_fillinfo_male.isChecked = true
                        } else {
                            user_rb_fillinfo_female.isChecked = true
                        }
                        isShowSexDialog = true
                        male_view_tag.gone()
                        female_view_tag.gone()
                    }
                    .build()
                commonDialog.show()
            }
        }
    }

    private fun obChooseImage() {
        // Bound to this activity's lifecycle; a path only updates the preview and localImgUrl, and
        // the upload waits for confirm.
        LiveDataBus.get().with("bus_cut_image_path", String::class.java).observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                localImgUrl = it
                user_info_image.load(it)
            } else {
                mContext.toast("选择头像出错")
            }
        })

        // On success the dialog is dismissed, the user is fetched again with getUserInfo(null),
        // and the screen closes.
        userViewModel.userInfoLiveData.observe(this,
            success = { userBean ->
                if (userBean != null) {
                    commProcessLoadingDialog.dismiss()
                    userViewModel.getUserInfo(null)
                    finish()
                }
            },
            serverError = { _, msg ->
                commProcessLoadingDialog.dismiss()
                msg?.let { toast(it) }
            },
            failure = {
                // Failure follows every error (network ones toast on their own): the dialog closes
                // and the screen stays for another try.
                commProcessLoadingDialog.dismiss()
            }
        )
    }

    /**
     * 显示生日dialog
     */
    private fun showBirthdayDialog() {
        // Built only once; later calls reuse it and only reset its date.
        if (birthDayPickerView == null) {
            /**
             * 因为系统Calendar的月份是从0-11的,所以调用Calendar的set方法来设置时间时,月份的范围也要是从0-11
             * setRangDate方法控制起始终止时间
             */
            val selectedDate = Calendar.getInstance()//系统当前时间
            val startDate = Calendar.getInstance()
            val lastDate = Calendar.getInstance()
            //起始时间
            startDate.set(1900, 0, 1)

            // Reads birthDay by fixed positions; month text "03" becomes 2 because Calendar months
            // count from 0. A string that is too short throws, which is caught, so lastDate stays
            // today.
            try {
                if (birthDay.isNotEmpty()) {
                    val year = birthDay.substring(0, 4).toInt()
                    val month = birthDay.substring(4, 6).toInt() - 1
                    val day = birthDay.substring(6, 8).toInt()
                    lastDate.set(year, month, day)
                }
            } catch (e: Exception) {
                LogUtils.e("生日格式错误")
            }

            // The picker opens on the stored birthday, or on today when none could be read.
            mCalendar.time = lastDate.time
            //时间选择器 ，自定义布局
            birthDayPickerView = TimePickerBuilder(mContext,
                OnTimeSelectListener { date, v ->
                    mCalendar.time = date
                    // Each pick recomputes the age text and rewrites birthDay, so the new date is
                    // what confirm sends.
                    this.setBirthday(date)
                })
                .setRangDate(startDate, selectedDate)
                .setLayoutRes(R.layout.user_dialog_birthday) { v ->
                    val tvSubmit = v.findViewById<TextView>(R.id.dialog_birthday_confirm)
                    val ivCancel = v.findViewById<TextView>(R.id.dialog_birthday_cancel)

                    // returnData triggers the OnTimeSelectListener above before the picker closes;
                    // cancel closes it with no callback.
                    tvSubmit.setOnClickListener {
                        birthDayPickerView?.returnData()
                        birthDayPickerView?.dismiss()
                    }
                    ivCancel.setOnClickListener { birthDayPickerView?.dismiss() }
                }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabel("", "", "", "", "", "")
                .setContentTextSize(22)//设置选项的文字大小
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.c_a3a3a3))//设置分割线以外文字的颜色
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.c_4a4a4a))//设置分割线之间文字的颜色
                .setDividerColor(ContextCompat.getColor(mContext, R.color.transparent))//设置分割线的颜色
                .isCyclic(true)
                .setLineSpacingMultiplier(1.45f)
                .build()

        }

        // setDate runs before each show, so a reopened picker starts at the last picked date.
        if (!birthDayPickerView!!.isShowing) {
            // 更新设置得时间。
            birthDayPickerView?.setDate(mCalendar)
            birthDayPickerView?.show()
        }
        KeyboardUtils.hideSoftInput(mActivity)
    }

    /**
     * 设置生日。根据日期得到年龄
     */
    private fun setBirthday(date: Date) {
        // Compares birth and current dates as year, month and day numbers. Example: birth month 3
        // day 7, today month 3 day 6, years 29 apart gives 29 - 1 = 28, because this year's
        // birthday has not come yet.
        val nowDate = Date()
        val strBir = mFormatLong.format(date).split("-")
        val strNow = mFormatLong.format(nowDate).split("-")
        val yearBir = Integer.parseInt(strBir[0])
        val monthBir = Integer.parseInt(strBir[1])
        val dayBir = Integer.parseInt(strBir[2])
        val yearNow = Integer.parseInt(strNow[0])
        val monthNow = Integer.parseInt(strNow[1])
        val dayNow = Integer.parseInt(strNow[2])
        // Stays "0" for a date in the future or one in the current calendar year.
        var age = "0" // 初始年龄

        // 出生日期小于当前日期。
        if (nowDate.time > date.time) {
            if (yearNow != yearBir) {
                val y: Int = if (monthNow < monthBir || monthNow == monthBir && dayNow < dayBir) {
                    yearNow - yearBir - 1
                } else {// 否则当前的周岁年龄就是实际年龄
                    yearNow - yearBir
                }
                // max keeps the age from going below 0.
                age = "" + Math.max(0, y)

            }
        }
        // Both the stored-birthday path and the picker path leave birthDay in the same yyyyMMdd
        // form that the picker parser expects.
        birthDay = mFormatLong.format(date).replace("-", "")
        // The star sign comes from BirthdayUtils using the normalized birthDay.
        user_info_age.text = String.format("%s岁 %s", age, BirthdayUtils.getConstellation(birthDay))
    }

    /**
     * 定位提示框
     */
    private fun showLocationPw() {
        // Menu index 0 starts a new location request and index 1 clears the city.
        val titleList = arrayListOf("重新定位", "清除位置")
        val bottomMenu = BottomMenu.builder(mContext)
            .menuList(titleList)
            .itemClick { position ->
                when (position) {
                    0 -> {
                        // The result arrives later in locationListener, not here.
                        AMapLocationProvider.getLocationManager().startLocation(locationListener)
                    }
                    1 -> {
                        // Cleared values go out as null with the next confirm.
                        mCityCode = null
                        mLat = null
                        mLng = null
                        user_info_city.text = "无"
                    }
                }
            }
            .build()
        bottomMenu.show()
    }

    /**
     * A new dialog is made each time and seeded with the shown name; the callback only sets the
     * text view, which updateUserInfo reads back.
     */
    private fun showNickNamePw() {
        val text = user_info_nick_name.text.toString()
        nickNameDialog = NickNameDialog(text, this) { nickName ->
            user_info_nick_name.text = nickName
        }
        nickNameDialog?.showDialog()
    }

    /**
     * 个性签名
     */
    private fun showBioPw() {
        // The callback is the only place mBioStr changes, and setBio then refreshes the shown
        // text.
        bioDialog = BioDialog(this, mBioStr, { b ->
            mBioStr = b
            //显示bio
            setBio()

        }, userViewModel)
        bioDialog?.showDialog()
    }


    /**
     * 上传图片
     */
    private fun uploadImg() {
        // The photo dialog is separate from the save dialog; it is dismissed before updateUserInfo
        // shows the save dialog.
        commProcessLoadingPhoto.show()
        val params = HashMap<String, String>()
        params["bucketType"] = "2"
        // The user id falls back to 0L when no stored user exists.
        AimyUpload.getInstance().uploadFile(
            UserManager.getInstance().getUserBean()?.userId ?: 0L,
            localImgUrl,
            params,
            object : IBaseUpLoadListener {
                override fun onUpLoadSuccess(filePath: String?, url: String?, fileSize: Long) {
                    avatarNet = url
                    // An empty URL counts as a failure; localImgUrl is kept, so the next confirm
                    // tries the upload again.
                    if (!TextUtils.isEmpty(avatarNet)) {
                        commProcessLoadingPhoto.dismiss()
                        //请求接口
                        updateUserInfo()
                    } else {
                        toast("头像上传失败")
                        commProcessLoadingPhoto.dismiss()
                    }
                }

                override fun onProgress(key: String?, percent: Int) {
                    LogUtils.i("头像上传进度：$percent%")
                }

                // Logs and closes the photo dialog when a throwable is given; no update is sent,
                // and localImgUrl stays set for a retry.
                override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {
                    if (throwable != null) {
                        LogUtils.e("头像上传失败:$throwable")
                        commProcessLoadingPhoto.dismiss()
                    }
                }
            },
            true,
            false
        )
    }

    /**
     * Gender is 1 only when the male radio is checked, and 2 otherwise, including when nothing is
     * checked. An empty nickname shows a toast and sends nothing.
     */
    private fun updateUserInfo() {
        val userName = user_info_nick_name.text.toString()
        val gender = if (user_rg_fillinfo_sex.checkedRadioButtonId ==
            R.id.user_rb_fillinfo_male
        ) 1 else 2
        val userImg = if (avatarNet.isNullOrEmpty()) {
            mUserBean?.avatarUrl
        } else {
            avatarNet
        }
        val bio = mBioStr
        if (!userName.isEmpty()) {
            commProcessLoadingDialog.show()
            userViewModel.updateUserInfo(
                userName, gender, userImg!!, birthDay,
                bio, mCityCode, mLng, mLat
            )
        } else {
            toast("您还没有填写昵称噢~")
        }
    }


    companion object {
        /**
         * Opens this screen with no extras; all data comes from UserManager in initView.
         */
        fun startActivity(context: Context) {
            context.startActivity<UserInfoActivity>()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener so a late location result is not delivered to this destroyed
        // activity.
        AMapLocationProvider.getLocationManager().removeListener(locationListener)
    }

}
