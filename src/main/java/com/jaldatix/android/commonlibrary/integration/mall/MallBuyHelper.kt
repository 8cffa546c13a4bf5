/*
 * Buys goods through the mall repository and reports the outcome through lambdas, optionally
 * showing a loading dialog on the top activity while the request runs. The object's Kodein graph
 * extends the application's container and adds the mall and inventory modules, and both
 * repositories are resolved from it. A true result triggers a user-asset refresh whose outcome is
 * ignored, then success is called; errors close the dialog and go to failure.
 */
package com.jaldatix.android.commonlibrary.integration.mall

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.commonlibrary.bean.mall.OperateResultBean
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.MallRepository
import com.jaldatix.android.commonlibrary.repository.di.inventoryRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.mallRepositoryModel
import com.jaldatix.android.commonlibrary.ui.dialog.LoadingDialog
import com.blankj.utilcode.util.ActivityUtils

import io.reactivex.observers.ResourceObserver

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

object MallBuyHelper : KodeinAware {

    /**
     * Lazy, so the graph is built on first repository use and BaseApplication.INSTANCE is read
     * then, not when the object loads.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(BaseApplication.INSTANCE.kodein)
        import(mallRepositoryModel)
        import(inventoryRepositoryModel)
    }

    private val mallRepository: MallRepository by instance()

    private val inventoryRepository: InventoryRepository by instance()

    /**
     * @param isShowLoading 购买时是否需要展示 Loading 框
     * @param goodsId       商品id
     * @param amount        购买数量
     * @param success       购买成功回调
     * @param failure       购买失败回调
     */
    fun buyGoods(
        isShowLoading: Boolean,
        goodsId: Long,
        amount: Int,
        gameRecordId: String? = null,
        success: ((buyNumber: Int) -> Unit),
        failure: ((throwable: Throwable) -> Unit)
    ) {
        // Stays null unless loading was requested, so every later dialog call through ?. does
        // nothing.
        var loadingDialog: LoadingDialog? = null
        if (isShowLoading) {
            loadingDialog = LoadingDialog(ActivityUtils.getTopActivity(), false)
        }
        mallRepository
            .buyGoodsInMall(goodsId, amount, gameRecordId)
            .subscribe(object : ResourceObserver<OperateResultBean>() {
                // Runs on subscribe before any item arrives, so the dialog appears as the request
                // starts.
                override fun onStart() {
                    super.onStart()
                    loadingDialog?.show()
                }

                override fun onComplete() {
                    loadingDialog?.dismiss()
                }

                override fun onNext(t: OperateResultBean) {
                    // Only a true result calls success; a false one just closes the dialog and
                    // neither callback runs.
                    if (t.result) {
                        // refresh the user's assets after a successful purchase
                        inventoryRepository
                            .getUserAsset()
                            .subscribe({}, {})
                        // Passes the requested amount, not a count read from the response.
                        success(amount)
                    }
                    loadingDialog?.dismiss()
                }

                // Closes the dialog before failure, so the callback runs with no dialog on screen.
                override fun onError(e: Throwable) {
                    loadingDialog?.dismiss()
                    failure(e)
                }

            })
    }

}
