/*
 * Shows a paged list of trading records and opens a detail screen for a tapped record. `initData`
 * and pull-to-refresh ask `InventoryViewModel` for the first page, and the load-more footer asks
 * for the next page. Every result arrives through the one LiveData watched in `obData`. There, the
 * view model's `isRefresh` flag decides whether the adapter's list is replaced or appended to, and
 * `isHasMore` decides whether more pages can be loaded.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.CommEmptyFullView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.adapter.setting.WalletDealAdapter
import com.jaldatix.android.component_user.ui.di.inventoryModule
import com.jaldatix.android.component_user.ui.viewmodel.InventoryViewModel
import kotlinx.android.synthetic.main.user_activity_wallet_deal.*
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class WalletDealActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<WalletDealActivity>()
        }
    }

    /**
     * The adapter starts with null data and is filled only by `setNewData` or `addData` in
     * `obData`.
     */
    private val walletDealAdapter: WalletDealAdapter by lazy {
        WalletDealAdapter(null)
    }
    private val inventoryViewModel: InventoryViewModel by instance<InventoryViewModel>()

    /**
     * A retained container keeps its bindings across configuration changes; `InventoryViewModel`
     * is resolved from here, through `commKodein` or `inventoryModule`.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)

        import(inventoryModule)
    }

    override fun layoutResId(): Int = R.layout.user_activity_wallet_deal

    override fun initView() {
        user_wallet_deal_back.click {
            finish()
        }


        user_wallet_deal_recycler.layoutManager = LinearLayoutManager(mContext)
        user_wallet_deal_recycler.adapter = walletDealAdapter

        // The tapped item's `id` is passed to the detail screen.
        walletDealAdapter.setOnItemClickListener { adapter, view, position ->
            TradingParticularsActivity.startActivity(mContext,(adapter.data[position] as TradingRecordBean).id)
        }


        // The next page comes back through the same observer, which appends it because `isRefresh`
        // is then false.
        walletDealAdapter.setOnLoadMoreListener({
            inventoryViewModel.getDiamondTradingRecordMore()
        }, user_wallet_deal_recycler)

        user_wallet_deal_swipe.setOnRefreshListener {
            inventoryViewModel.getDiamondTradingRecordRefresh()
        }

        obData()

    }


    private fun obData() {
        val getDiamondTradingRecordLD = inventoryViewModel.getDiamondTradingRecordLD

        // The second callback does the same as an empty refresh: it disables pull-to-refresh and
        // shows the empty view.
        getDiamondTradingRecordLD.observe(this, {
            wallet_deal_msl.showContent()
            user_wallet_deal_swipe.isRefreshing = false
            if (it != null) {
                if (false == inventoryViewModel.isRefresh) {
                    it.list?.let { it1 -> walletDealAdapter.addData(it1) }
                } else {
                    // A refresh that returns nothing shows the empty view and turns off pull-to-refresh
                    if (it.list.isNullOrEmpty()) {
                        user_wallet_deal_swipe.isEnabled = false
                        walletDealAdapter.setEmptyView(CommEmptyFullView(mContext, text = "大佬行行好，打赏点吧……"))
                    }else{
                        walletDealAdapter.setNewData(it.list)
                    }
                }
            }
            // This runs even when the result is null, so the load-more footer is always settled:
            // it stays active if more pages remain, otherwise it shows its end state.
            if (inventoryViewModel.isHasMore) {
                walletDealAdapter.loadMoreComplete()
            } else {
                walletDealAdapter.loadMoreEnd()
            }
        }, {
            user_wallet_deal_swipe.isEnabled = false
            walletDealAdapter.setEmptyView(CommEmptyFullView(mContext,text = "大佬行行好，打赏点吧……"))
        },failure = {
            wallet_deal_msl.showError({
                initData()
            })
        },serverError = { _, _ ->
            user_wallet_deal_swipe.isRefreshing = false
        })



    }

    override fun initData() {
        inventoryViewModel.getDiamondTradingRecordRefresh()
    }
}
