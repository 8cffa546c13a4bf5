/*
 * Registers the inventory view models with Kodein, importing inventoryRepositoryModel so both can
 * be built from the InventoryRepository it resolves.
 */
@file:JvmName("InventoryModelKt")

package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.di.inventoryRepositoryModel
import com.jaldatix.android.commonlibrary.viewmodel.UserAssetViewModel
import com.jaldatix.android.component_user.ui.viewmodel.InventoryViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * 背包模块
 */
const val KODEIN_MODULE_INVENTORY_TAG = "inventoryModule"

// Registered under the login module's name, not KODEIN_MODULE_INVENTORY_TAG
val inventoryModule = Kodein.Module(KODEIN_MODULE_LOGIN_TAG) {
    import(inventoryRepositoryModel)

    // Provider bindings build a new view model on every lookup, so no state carries over from one
    // lookup to the next.
    bind<InventoryViewModel>() with provider {
        InventoryViewModel(instance<InventoryRepository>())
    }
    bind<UserAssetViewModel>() with provider {
        UserAssetViewModel(instance<InventoryRepository>())
    }
}
