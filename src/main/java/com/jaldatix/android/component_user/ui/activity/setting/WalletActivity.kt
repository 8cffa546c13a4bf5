/*
 * Shows the user's asset amount and a three-column grid of diamond packages, and runs a WeChat
 * payment for the package the user picks. Tapping a package stores it and opens the payment
 * dialog. Option 1 in that dialog asks the payment view model for pay info, which is turned into a
 * PayBean and handed to the social SDK. After the SDK reports completion, a loading dialog and a
 * one-second ticker wait for a global purchase-success event. If ten ticks pass first, the order
 * state is queried by the saved order id, and each path ends by refreshing the asset, whose global
 * observer updates the count text.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.text.ClipboardManager

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryListBean
import com.jaldatix.android.commonlibrary.global.PurchaseSuccessGlobal
import com.jaldatix.android.commonlibrary.global.UserAssetGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.CommEmptyView
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.view.PaymentDialog
import com.jaldatix.android.commonlibrary.viewmodel.UserAssetViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.adapter.setting.WalletAdapter
import com.jaldatix.android.component_user.ui.di.inventoryModule
import com.jaldatix.android.component_user.ui.di.payModel
import com.jaldatix.android.component_user.ui.viewmodel.InventoryViewModel
import com.jaldatix.android.component_user.ui.viewmodel.PaymentViewModel
import com.jaldatix.android.sociallibrary.PayBean
import com.jaldatix.android.sociallibrary.PlatformType
import com.jaldatix.android.sociallibrary.SocialApi
import com.jaldatix.android.sociallibrary.listener.PayListener
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.user_activity_wallet.*

import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class WalletActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<WalletActivity>()
        }
    }

    /**
     * Created with no data; the package list is set later through setNewData when the request
     * succeeds.
     */
    private val walletAdapter by lazy { WalletAdapter(null) }

    private val inventoryViewModel: InventoryViewModel by instance()
    private val paymentViewModel: PaymentViewModel by instance()
    private val userAssetViewModel: UserAssetViewModel by instance()
    /**
     * Built lazily on the first package tap; the callback only reacts to the value 1 and ignores
     * any other choice.
     */
    private val payDialog: PaymentDialog by lazy {
        PaymentDialog(mContext) {
            when (it) {
                1 -> {
                    createOrderByWechat()
                }
            }
        }
    }
    private val commProcessLoadingDialog: CommProcessLoadingDialog by lazy {
        CommProcessLoadingDialog(mContext, "等待到账")
    }
    /**
     * Kept so that both the countdown itself and the global success observer can stop the same
     * ticker.
     */
    private var mSubscription: Disposable? = null
    /**
     * Package chosen last; createOrderByWechat reads it and does nothing while it is null.
     */
    private var inventoryListBean: InventoryListBean? = null
    /**
     * Order id from the latest pay-info response, used by the timeout query; it stays empty until
     * a response arrives.
     */
    var mOrderNumber: String = ""
    /**
     * Set when the global success event arrives, so that a later onComplete does not start the
     * wait; each new order resets it to false.
     */
    var successByRong = false
    /**
     * The injected view models resolve from this container, which adds the inventory and pay
     * modules to the common bindings.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(inventoryModule)
        import(payModel)
    }

    override fun layoutResId(): Int {
        return R.layout.user_activity_wallet
    }

    override fun initView() {
        user_wallet_recycler.layoutManager = GridLayoutManager(mContext, 3)
        user_wallet_recycler.adapter = walletAdapter
        // The cast assumes every adapter item is an InventoryListBean; the tapped position indexes
        // the adapter's current data.
        walletAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            inventoryListBean = walletAdapter.data[position] as InventoryListBean
            inventoryListBean?.let{
                StatisticsCenter.putEvent(
                    StatisticsEvent.RechargeClickEvent(
                        pageName(), it.id.toString(), position.toString()
                    )
                )
            }
            // The dialog opens even when the statistics event is skipped because the bean is null.
            payDialog.show()
        }
        user_wallet_back.click {
            finish()
        }
        user_wallet_release.click {
            WalletDealActivity.startActivity(mContext)
        }
        user_wallet_rule.click {
            toast("邮箱已复制")
            // Copies the support address so the user can reach support; the view becomes visible
            // only after the package list loads.
            val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = "support@service.example"
        }
        // Observers are registered here so they can receive the results of the requests started in
        // initData.
        obData()
        obGlobalData()
    }

    override fun initData() {
        getUserAsset()
        getDiamondPackageList()
    }

    private fun obData() {
        // On success the list fills the grid and the support view appears; on failure the grid
        // shows an empty-state view instead.
        inventoryViewModel.getDiamondPackageListLD.observe(this, { data ->
            walletAdapter.setNewData(data)
            user_wallet_rule.show()
        }, {
            walletAdapter.emptyView = CommEmptyView(mContext, null, "还没有充值套餐")
        })
        paymentViewModel.requestPayInfoByWechatPayLD.observe(this, {
            // The order id is saved before paying so that the timeout query can use it, then each
            // WeChat field is copied into the SDK bean.
            it?.let {
                mOrderNumber = it.orderId
                val payBean = PayBean()
                payBean.appid = it.wechatPayInfo.appid
                payBean.partnerid = it.wechatPayInfo.partnerid
                payBean.prepayid = it.wechatPayInfo.prepayid
                payBean.packageX = it.wechatPayInfo.packagex
                payBean.noncestr = it.wechatPayInfo.noncestr
                payBean.timestamp = it.wechatPayInfo.timestamp
                payBean.sign = it.wechatPayInfo.sign
                SocialApi.socialApi().doPayment(
                    this, PlatformType.WEIXIN, payBean, object : PayListener {
                        override fun onCancel(platform_type: PlatformType) {
                            toast("支付已取消")
                        }

                        override fun onError(platform_type: PlatformType, errorCode: Int) {
                            toast("支付失败!")
                        }

                        // Completion only means the SDK returned; the credit is confirmed by the
                        // global event or by the timeout query.
                        override fun onComplete(platform_type: PlatformType) {
                            if (!successByRong) {
                                commProcessLoadingDialog.show()
                                startTimer()
                            }
                        }
                    })
            }
        })
        paymentViewModel.queryOrderStateByOrderIdLD.observe(this, {
            it?.let {
                LogUtils.e("查询订单状态：${it.orderState}")
                // Only state 3 counts as paid; any other value shows the error toast telling the
                // user to contact the support mailbox.
                if (it.orderState != 3) {
                    toast("充值出现异常，请联系客服邮箱处理")
                } else {
                    toast("支付成功")
                }
                // The asset is refreshed whatever the order state, so the shown amount reflects
                // the server.
                getUserAsset()
            }
        })
    }

    private fun getUserAsset() {
        userAssetViewModel.getUserAsset()
    }

    private fun getDiamondPackageList() {
        inventoryViewModel.getDiamondPackageList()
    }

    fun createOrderByWechat() {
        successByRong = false
        inventoryListBean?.let {
            paymentViewModel.requestPayInfoByWechatPay(it.id, 1)
        }
    }

    private fun queryOrderStateByOrderId(orderId: String) {
        paymentViewModel.queryOrderStateByOrderId(orderId)
    }

    // Waits up to 10 seconds for the purchase notification, then queries the order state
    fun startTimer() {
        // The interval emits 0 at once and then one tick per second, so the check first passes at
        // tick 10, about ten seconds in; disposing inside the consumer stops any further ticks.
        mSubscription = Flowable.interval(0, 1, TimeUnit.SECONDS)
            .compose(SchedulersUtil.applyFlowableSchedulers())
            .subscribe(Consumer<Long> {
                LogUtils.e("倒计时：$it")
                if (it >= 10) {
                    commProcessLoadingDialog.dismiss()
                    mSubscription?.dispose()
                    queryOrderStateByOrderId(mOrderNumber)
                }
            })
    }

    private fun obGlobalData() {
        // Observed with the activity as owner, so the count text follows every asset refresh
        // triggered on this screen.
        UserAssetGlobal.addObserver(this) {
            user_asset_count.text = it.amount.toString()
        }
        // A success event closes the wait, sets the flag and stops the ticker, so the timeout
        // order query never runs for this payment.
        PurchaseSuccessGlobal.addObserve(this, {
            commProcessLoadingDialog.dismiss()
            successByRong = true
            toast("支付成功！")
            mSubscription?.dispose()
            getUserAsset()
        })
    }
}
