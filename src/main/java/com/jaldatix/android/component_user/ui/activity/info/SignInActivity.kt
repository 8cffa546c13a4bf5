/*
 * Shows the user's sign-in list and lets them sign in today or mend a missed day. On start it asks
 * the view model for the user's current sign-in state. When that arrives, the adapter is updated
 * and signInDay is stored, and only then is the list requested, so the list observer's scroll uses
 * the stored count. Taps for sign-in and mend come from the adapter's two callbacks. A per-user
 * MMKV flag decides whether a mend runs at once or first shows the cost dialog.
 */
package com.jaldatix.android.component_user.ui.activity.info

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity
import com.jaldatix.android.component_user.ui.adapter.info.SigninAdapter
import com.jaldatix.android.component_user.ui.di.signInModel
import com.jaldatix.android.component_user.ui.viewmodel.SignInViewModel
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.user_activity_sing_in.*
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import java.util.Date

class SignInActivity : CommActivity() {
    /**
     * Kept across configuration changes; the view model and adapter resolved below come from these
     * bindings, extended from commKodein and signInModel.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(signInModel)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<SignInActivity>()
        }
    }

    private val signInViewModel: SignInViewModel by instance()
    private val signAdapter: SigninAdapter by instance()

    private val ruleDialog: CommDialog by lazy {
        CommDialog.builder(mContext)
            .setType(1)
            .setConfirmStr("确认")
            .setTitleStr("签到规则")
            .setTextCenter(false)
            .setContentStr("1.每日签到获得奖励，签到次数会在每月1号清空，记得按时签到噢~\r\n  \n2.用户可以花费2钻石进行补签，每月补签次数无上限。悄悄告诉你，连续签到有大礼噢~")
            .build()
    }
    /**
     * On confirm it stores the flag as true and the current time, under keys suffixed with the
     * user ID so accounts do not share them. onCreateBefore later compares that time with today.
     * Then it runs the mend.
     */
    private val mendSignCostDialog: CommDialog by lazy {
        CommDialog.builder(mContext)
            .setType(2)
            .setTitleStr("补签提醒")
            .setContentStr("你接下来的每次补签都将扣除2星钻哦，确认补签么？")
            .setConfirmClick {
                MMKV.defaultMMKV()
                    ?.encode("key_sign_bool" + UserManager.instance.getUserID(), true)
                MMKV.defaultMMKV()
                    ?.encode(
                        "key_sign_dialog_last_time" + UserManager.instance.getUserID(),
                        Date().time
                    )
                mendSignIn()
            }
            .build()
    }

    /**
     * Opened only from the mend observer's server-error path; confirming opens the wallet screen.
     */
    private val rechargeDialog: CommDialog by lazy {
        CommDialog.builder(mContext)
            .setType(2)
            .setTitleStr("提示")
            .setContentStr("星钻不足，请充值后重试哦~")
            .setCancelStr("我再看看")
            .setConfirmStr("前往充值")
            .setConfirmClick {
                WalletActivity.startActivity(mContext)
            }
            .build()
    }
    /**
     * Sign-in count from the last current-day response, kept so the list observer can scroll to
     * that day once the list arrives.
     */
    private var signInDay = 0

    override fun onCreateBefore() {
        super.onCreateBefore()
        // The mend-sign confirmation is only skipped for the rest of the day it was accepted on
        val kv = MMKV.defaultMMKV()
        // If the key was never written, decodeLong returns 0L, a date that is not today, so the
        // flag is reset to false and the next mend shows the cost dialog.
        val lastTime =
            kv?.decodeLong("key_sign_dialog_last_time" + UserManager.instance.getUserID(), 0L)
        val currentTime = Date()
        val laseDate = Date(lastTime!!)
        if (!TimeUtil.isTheSameDay(currentTime, laseDate)) {
            kv.encode("key_sign_bool" + UserManager.instance.getUserID(), false)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.user_activity_sing_in
    }

    override fun initView() {
        sign_recycler.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = signAdapter
        }
        sign_back.click { finish() }
        sign_rule.click { ruleDialog.show() }
        // The first lambda handles signing in today. The second handles mending: if the flag is
        // true it mends at once, otherwise the cost dialog asks first and sets the flag.
        signAdapter.setCallBack({ signIn() }, {
            val canMendSign =
                MMKV.defaultMMKV()?.decodeBool("key_sign_bool" + UserManager.instance.getUserID(), false)
            if (canMendSign!!) mendSignIn() else mendSignCostDialog.show()
        })
        obServiceData()
    }

    override fun initData() {
        getUserCurrentSignInDay()
    }

    private fun obServiceData() {
        signInViewModel.getCurrentSignInListLD.observe(
            this,
            success = {
                it?.let { signList ->
                    signAdapter.setNewData(signList.list)
                    val list = signList.list
                    // Scrolls only when there are at least three entries. The index is zero-based,
                    // so a count of 5 scrolls to position 4.
                    if (list != null && list.size >= 3) {
                        sign_recycler.scrollToPosition(signInDay - 1)
                    }
                }
            })
        // Start of the chain begun by initData. signInDay is set before getCurrentSignInList is
        // called, so the list observer sees the new count.
        signInViewModel.getUserCurrentSignInDayLD.observe(
            this,
            success = {
                it?.let { userSignInDay ->
                    signAdapter.setCurrentMaxSignInDay(userSignInDay.currentDay)
                    signAdapter.setIsSignInToday(userSignInDay.isSignIn() == 1)
                    signAdapter.setCurrentSignInDay(userSignInDay.number)
                    signInDay = userSignInDay.number
                    getCurrentSignInList()
                }
            })
        // A successful sign-in marks today as signed and updates the count, but signInDay is left
        // unchanged.
        signInViewModel.userSignInLD.observe(
            this,
            success = {
                it?.let { userSignInDay ->
                    signAdapter.setIsSignInToday(true)
                    signAdapter.setCurrentSignInDay(userSignInDay.number)
                }
            })
        // A successful mend updates only the count. Today's signed-in state is left as it was.
        signInViewModel.userMendSignInLD.observe(
            this,
            success = {
                it?.let { userSignInDay ->
                    signAdapter.setCurrentSignInDay(userSignInDay.number)
                }
            },
            serverError = { code, msg ->
                msg?.let { toast(it) }
                // 325: not enough assets to pay for the mend sign-in
                if (code == 325) {
                    rechargeDialog.show()
                }
            })
    }

    private fun getCurrentSignInList() {
        signInViewModel.getCurrentSignInList()
    }

    private fun getUserCurrentSignInDay() {
        signInViewModel.getUserCurrentSignInDay()
    }

    /**
     * These wrappers only start the view-model requests. Their results come back through the
     * observers registered in obServiceData.
     */
    private fun signIn() {
        signInViewModel.userSignIn()
    }

    private fun mendSignIn() {
        signInViewModel.userMendSignIn()
    }
}
