/*
 * Kodein module that imports the payment repository bindings and supplies PaymentViewModel to any
 * container including it.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.di.payMentRepositoryModel
import com.jaldatix.android.component_user.ui.viewmodel.PaymentViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 *  @description:  支付模块
 */

const val KODEIN_MODEL_PAY = "kodein_model_pay"

val payModel = Kodein.Module(KODEIN_MODEL_PAY) {
    import(payMentRepositoryModel)

    // Provider binding, so each retrieval creates a fresh PaymentViewModel with its dependency
    // resolved by type.
    bind<PaymentViewModel>() with provider { PaymentViewModel(instance())}
}
