/*
 * Loads a diamond package list, a paged diamond trading history and a single trading detail
 * through InventoryRepository, and pushes each result into its own StatusDataLiveData via
 * StatusResourceObserver. Paging keeps a lastId cursor and an isHasMore flag, both updated as each
 * page arrives. Callers start with the refresh call and then ask for more pages, and isRefresh
 * records which kind of request the latest page answers.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryListBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingDetailBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean
import com.jaldatix.android.commonlibrary.repository.InventoryRepository

class InventoryViewModel(private val inventoryRepository: InventoryRepository) : BaseViewModel() {
    /**
     * 获取钻石套餐列表
     */
    val getDiamondPackageListLD by lazy { StatusDataLiveData<List<InventoryListBean>>() }
    /**
     * Cursor for the next page: null requests the first page, and after each load it is set to the
     * page's lastId.
     */
    private var lastId: Long? = null
    var isRefresh = true

    /**
     * Starts true before any load, then follows hasMore() of the latest page.
     */
    var isHasMore = true

    fun getDiamondPackageList() {
        // A null list in the response is published as an empty list.
        inventoryRepository.getDiamondPackageList().map { it.list ?: emptyList() }.subscribe(
            StatusResourceObserver(
                getDiamondPackageListLD
            )
        )
    }


    private fun getDiamondTradingRecord(size: Int = 20) {
        // The cursor and flag are set inside map, before the observer publishes the page, so they
        // already describe the next request when observers see the data.
        inventoryRepository.getDiamondTradingRecord(lastId, size).map {
            lastId = it.lastId
            isHasMore = it.hasMore()
            it
        }.subscribe(
            StatusResourceObserver(
                getDiamondTradingRecordLD
            )
        )
    }

    /**
     * 获取钻石交易记录
     */
    val getDiamondTradingRecordLD by lazy { StatusDataLiveData<BaseListBean<List<TradingRecordBean>>>() }
    fun getDiamondTradingRecordRefresh(size: Int = 20) {
        // Clearing the cursor restarts paging from the first page.
        lastId = null
        isRefresh = true
        getDiamondTradingRecord(size = size)
    }

    fun getDiamondTradingRecordMore(size: Int = 20) {
        // Keeps lastId so the request continues after the last loaded page; before any load the
        // cursor is null and the first page is fetched.
        isRefresh = false
        getDiamondTradingRecord(size = size)
    }

    /**
     * 交易状态描述
     */
    fun getTradingStatus(status: Int): String {
        // Codes 0 through 6 each get a fixed label; any other code, such as 7, gives an empty
        // string.
        return when (status) {
            0 -> "待支付"
            1 -> "超时关闭"
            2 -> "支付成功"
            3 -> "订单完成"
            4 -> "退款中"
            5 -> "已退款"
            6 -> "退款异常"
            else -> ""
        }
    }

    fun getTradingPayType(type: Int): String {
        // Only codes 1 to 3 have labels; 0 or any other value gives an empty string.
        return when (type) {
            1 -> "微信支付"
            2 -> "支付宝"
            3 -> "苹果内购"
            else -> ""
        }
    }

    val getDiamondTradingDetailLD by lazy { StatusDataLiveData<TradingDetailBean>() }
    fun getDiamondTradingDetail(tradingId: Long) {
        inventoryRepository.ngetDiamondTradingDetail(tradingId).subscribe(
            StatusResourceObserver(
                getDiamondTradingDetailLD
            )
        )
    }
}
