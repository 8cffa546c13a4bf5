/*
 * Wires mall screens for Kodein injection. One module binds a goods adapter and goods list view
 * model. The other binds a diamonds balance view model. Each module imports the repository modules
 * whose bindings its instance() calls resolve.
 */
package com.jaldatix.android.component_mall.ui.di

import com.jaldatix.android.commonlibrary.repository.di.inventoryRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.mallRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.userRepositoryModel
import com.jaldatix.android.component_mall.ui.adapter.GoodsAdapter
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.DiamondsBalanceViewModel
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.GoodsListViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * 这里用于类似工具类 方法给其它地方依赖注入
 */

const val KODEIN_MODULE_GOODSLISTFRAGMENT_TAG = "goodsListFragmentModule"
const val KODEIN_MODULE_DIAMONDS_BALANCE_TAG = "diamondsBalanceModule"

val goodsListFragmentModule = Kodein.Module(KODEIN_MODULE_GOODSLISTFRAGMENT_TAG) {
    import(mallRepositoryModel)
    import(userRepositoryModel)

    // provider builds a new adapter with its own empty list on every request, so callers never
    // share list contents.
    bind<GoodsAdapter>() with provider { GoodsAdapter(arrayListOf()) }
    // Both instance() calls are matched by type against the imported mall and user repository
    // bindings.
    bind<GoodsListViewModel>() with provider { GoodsListViewModel(instance(), instance()) }
}

/**
 * DiamondsBalanceViewModel 以单例方式提供
 */

val diamondsBalanceModule = Kodein.Module(KODEIN_MODULE_DIAMONDS_BALANCE_TAG) {
    import(inventoryRepositoryModel)

    // singleton creates this view model once, on first request, and hands that same object to
    // every later caller.
    bind<DiamondsBalanceViewModel>() with singleton { DiamondsBalanceViewModel(instance()) }
}
