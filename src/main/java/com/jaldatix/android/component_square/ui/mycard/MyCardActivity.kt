/*
 * Shows the signed-in user's card and lets them edit their like preferences (gender and an age
 * range). initView sets a default failed result and wires the back, settings and edit-info
 * controls. initData fills the card, subscribes to the view model's two LiveData streams, and then
 * requests the saved settings. Confirming the settings dialog saves through the view model; a
 * successful save sets the success result and finishes, which the caller detects with isChanged.
 */
package com.jaldatix.android.component_square.ui.mycard

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.UserInfoGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.di.userLikeRepositoryModel
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.view.HeartBeatSettingDialog
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.MyCardViewModel
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.blankj.utilcode.util.LogUtils
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MyCardActivity : CommActivity() {
    companion object {
        /**
         * Callers compare the request code from onActivityResult against this value through the
         * helpers below.
         */
        private const val REQUEST_CODE = 21401
        private const val RESULT_CODE_SUCCESS = 22401
        private const val RESULT_CODE_FAILED = 22402

        /**
         * Starts this screen for a result, so the result code set later reaches the calling
         * activity.
         */
        fun startActivity(activity: Activity) {
            activity.startActivityForResult(
                    Intent(activity, MyCardActivity::class.java),
                    REQUEST_CODE
            )
        }

        fun isResultFromMyCardActivity(requestCode: Int): Boolean {
            return requestCode == REQUEST_CODE
        }

        /**
         * True only for a successful save. Any other exit, including the back button, finishes
         * with RESULT_CODE_FAILED, which initView sets at the start.
         */
        fun isChanged(requestCode: Int, resultCode: Int): Boolean {
            return requestCode == REQUEST_CODE && resultCode == RESULT_CODE_SUCCESS
        }
    }

    /**
     * The settings from the last successful load. It stays null until settingBeanLiveData delivers
     * them, and it is passed to the dialog as is, so the dialog may open with null.
     */
    var userLikeSettingBean: UserLikeSettingBean? = null

    /**
     * Binds this activity instance alongside the imported modules, so their providers can receive
     * it by injection.
     */
    override val kodein: Kodein by retainedKodein {
        this.extend(commKodein)
        this.import(userLikeRepositoryModel)
        this.import(myCardBeatModel)

        bind<MyCardActivity>() with instance(this@MyCardActivity)
    }

    private val myCardViewModel: MyCardViewModel by instance()

    override fun layoutResId(): Int {
        return R.layout.square_activity_mycard
    }

    override fun initView() {
        // This default means every exit except the save path in initData reports failure.
        setResult(RESULT_CODE_FAILED)
        findViewById<ImageView>(R.id.iv_back).click {
            finish()
        }

        findViewById<TextView>(R.id.square_myCard_setting).click {
            // The confirmClick lambda receives the chosen settings as it. They are copied into the
            // local bean only when that bean is non-null. it.gender must be non-null here, because
            // !! throws otherwise.
            HeartBeatSettingDialog(this).setUserLikeSettingBean(userLikeSettingBean).confirmClick {
                // Shown here and dismissed in the complete callback of setLiveData.
                commProcessLoadingDialog.show()

                userLikeSettingBean?.apply {
                    gender = it.gender
                    minAge = it.minAge
                    maxAge = it.maxAge
                }

                myCardViewModel.setUserLikeSettings(it.gender!!, it.minAge, it.maxAge)
            }.show()
        }

        findViewById<TextView>(R.id.square_myCard_tv_editInfo).click {
            UserModule.startUserInfo(this)
        }
    }

    /**
     * Lazy, so the dialog is only built the first time a save is confirmed.
     */
    private val commProcessLoadingDialog: CommProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(mContext, "正在筛选中")
    }

    override fun initData() {
        // Binds the cached user immediately when one exists. The UserInfoGlobal observer below
        // rebinds whenever the user info changes later.
        UserManager.instance.userBean?.let {
            bindUserBean(it)
        }

        with(myCardViewModel) {
            settingBeanLiveData.observeWithLoading(
                    this@MyCardActivity,
                    null,
                    success = {
                        it?.let {
                            // A null payload is ignored, so the previously loaded settings are
                            // kept.
                            userLikeSettingBean = it
                        }

                    }
            )

            // Success writes RESULT_CODE_SUCCESS and closes the screen. The complete callback
            // hides the loading dialog shown on confirm.
            setLiveData.observeWithLoading(
                    this@MyCardActivity,
                    null,
                    success = {
                        LogUtils.e("偏好设置成功")
                        setResult(RESULT_CODE_SUCCESS)
                        finish()
                    },
                    complete = {
                        commProcessLoadingDialog.dismiss()
                    }
            )

            // Starts the load whose result arrives through settingBeanLiveData above.
            getUserLikeSettings()
        }

        UserInfoGlobal.addObserver(this) {
            bindUserBean(it)
        }
    }

    /**
     * Each field below is first hidden and cleared, then shown only when its value is present.
     * When a user without a zodiacName is rebound, the constellation tag therefore disappears
     * instead of keeping the old text.
     */
    private fun bindUserBean(userBean: UserBean) {
        //头像
        userBean.avatarUrl?.let {
            findViewById<RoundImageView>(R.id.square_heartBeat_iv_head).load(it)
        }
        //姓名
        findViewById<TextView>(R.id.square_heartBeat_tv_name).text = userBean.userName
        //性别
        findViewById<ImageView>(R.id.square_heartBeat_iv_gender).show()
        // Gender 1 gets the male icon and 2 gets the female icon. Any other value, such as 0,
        // hides the icon that was just shown.
        when (userBean.gender) {
            1 -> {
                findViewById<ImageView>(R.id.square_heartBeat_iv_gender).setImageResource(R.drawable.ic_male)
            }
            2 -> {
                findViewById<ImageView>(R.id.square_heartBeat_iv_gender).setImageResource(R.drawable.ic_female)
            }
            else -> {
                findViewById<ImageView>(R.id.square_heartBeat_iv_gender).gone()
            }
        }
        //城市
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).gone()
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).text = ""
        // The city tag appears only when the code resolves to a non-empty name. A code that
        // CityUtils maps to "" leaves the tag hidden.
        userBean.cityCode?.let {
            val userCity = CityUtils.getCityNameByCode(it)
            if (userCity.isNotEmpty()) {
                findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).show()
                findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).text = userCity
            }
        }
        //年龄
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).gone()
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).text = ""
        userBean.birthday?.let {
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).show()
            // The age is derived from the birthday through TimeUtil.getAge and shown as a plain
            // number.
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).text = TimeUtil.getAge(it).toString()
        }
        //星座
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).gone()
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).text = ""
        userBean.zodiacName?.let {
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).show()
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).text = it
        }
        //魅力
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).gone()
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).text = ""
        userBean.popularityLabel?.let {
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).show()
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).text = it
        }
        //财富
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).gone()
        findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).text = ""
        userBean.wealthLabel?.let {
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).show()
            findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).text = it
        }
    }
}
