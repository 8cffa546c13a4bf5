/*
 * Checks the user's star-diamond balance before a spend and, if enough, asks for payment
 * confirmation before running the caller's action. checkBalance fetches the asset list from
 * inventoryRepository and reduces it to one balance. If the balance covers the cost, it calls
 * checkPaySetting or confirmClick directly. If not, it fires the shortfall callback and then shows
 * a recharge dialog or a toast. checkPaySetting reads the persisted "key_pay_confirm" flag in
 * MMKV, and setPaySetting sends any change of that flag to the server through UserRepository.
 */
package com.jaldatix.android.commonlibrary.integration

import android.content.Context

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.di.inventoryRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.userRepositoryModel
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.repository.UserRepository
import com.tencent.mmkv.MMKV

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * @Description: 星钻使用相关工具类
 */
object StarDiamondsUseUtils : KodeinAware {
    /**
     * The container is built only on first use of a repository delegate, by extending the
     * application's Kodein graph with the user and inventory modules.
     */
    override val kodein = Kodein.lazy(false) {
        extend(BaseApplication.INSTANCE.kodein)
        import(userRepositoryModel)
        import(inventoryRepositoryModel)
    }

    private val repository: UserRepository by instance()
    private val inventoryRepository: InventoryRepository by instance()

    /**
     * @param isShowRechargeDialog  星钻不足时是否显示弹窗提示，
     * 为true弹窗提示，为false则Toast提示
     */
    fun checkStarDiamondsUseSetting(context: Context, diamondsNum: Int, confirmClick: () -> Unit, cancelClick: (() -> Unit)? = null, starDiamondsLackCallBack: (() -> Unit)? = null, isShowRechargeDialog: Boolean = true, isDialogFullScreen: Boolean = false) {
        // Same as checkBalance, except the payment-confirmation step is always enabled.
        checkBalance(context, diamondsNum, confirmClick, cancelClick, starDiamondsLackCallBack, true, isShowRechargeDialog, isDialogFullScreen)
    }

    /**
     * @param isShowRechargeDialog  星钻不足时是否显示弹窗提示，
     * 为true弹窗提示，为false则Toast提示
     */
    fun checkBalance(context: Context, diamondsNum: Int, confirmClick: () -> Unit, cancelClick: (() -> Unit)? = null, starDiamondsLackCallBack: (() -> Unit)? = null, isCheckPaySetting: Boolean = true, isShowRechargeDialog: Boolean = true, isDialogFullScreen: Boolean = false) {
        // The balance is the amount of the last asset entry with assetType 0; with no such entry
        // it stays 0. For example, [type 1 amount 10, type 0 amount 50] yields 50.
        inventoryRepository.getUserAsset().map {
            var balance = 0
            for (user in it) {
                if (user.assetType == 0) {
                    balance = user.amount
                }
            }
            balance
        }.subscribe({
            // An exact match counts as enough: a balance of 30 with a cost of 30 proceeds.
            if (it >= diamondsNum) {
                if (isCheckPaySetting) checkPaySetting(context, diamondsNum, confirmClick, cancelClick, isDialogFullScreen) else confirmClick()
            } else {
                //调用星钻不足回调
                starDiamondsLackCallBack?.invoke()
                //星钻不足，弹框充值
                if (isShowRechargeDialog) {
                    CommDialog.builder(context)
                            .setTitleStr("提示")
                            .setContentStr("星钻不足，请充值后重试哦~")
                            .setCancelStr("我再看看")
                            .setFullScreen(isDialogFullScreen)
                            .setConfirmStr("前往充值")
                            .setConfirmClick {
                                // Only the confirm button leads to the wallet; the original action
                                // is not retried afterwards.
                                UserModule.startWallet(context)
                            }.build().show()
                } else {
                    context.toast("星钻余额不足")
                }
            }
        }, {
            if (isCheckPaySetting) checkPaySetting(context, diamondsNum, confirmClick, cancelClick, false) else confirmClick()
        })
    }

    fun checkPaySetting(context: Context, diamondsNum: Int, confirmClick: () -> Unit, cancelClick: (() -> Unit)? = null, isDialogFullScreen: Boolean = false) {
        // Defaults to true, so the confirmation dialog shows until the user opts out.
        val cachePayConfirm = MMKV.defaultMMKV().decodeBool("key_pay_confirm", true)
        if (cachePayConfirm) {
            // Captured by both click lambdas; the checkbox listener updates it before confirm
            // reads it.
            var isChecked = false
            CommDialog.builder(context)
                    .setTitleStr("支付确认")
                    .setContentStr("本次将使用" + diamondsNum + "星钻，确认支付吗？")
                    .setConfirmStr("确定")
                    .setFullScreen(isDialogFullScreen)
                    .setConfirmClick {
                        // In this branch cachePayConfirm is true, so this runs only when the box
                        // is ticked. Ticking and confirming stores false and calls
                        // setPaySetting(false); unticked, nothing is written.
                        if (!isChecked != cachePayConfirm) {
                            MMKV.defaultMMKV().encode("key_pay_confirm", !isChecked)
                            // 改变隐私设置
                            setPaySetting(!isChecked)
                        }
                        confirmClick()
                    }
                    .setCancelStr("取消")
                    .setCheckStr("以后不再提醒，可在“设置”中更改")
                    .setCheckedChange {
                        isChecked = it
                    }
                    .setCancelClick {
                        cancelClick?.invoke()
                    }.build().show()

        } else {
            // With the flag off, the action runs at once and no dialog is shown.
            confirmClick()
        }
    }

    private fun setPaySetting(isOpen: Boolean) {
        val value = if (isOpen) 1 else 0
        // Maps true to 1 and false to 0. Both result handlers are empty, so the local MMKV flag
        // stays as written whatever the request returns.
        repository.privacy(0, value).subscribe({
        }, {
        })
    }
}
