package com.jaldatix.android.commonlibrary.repository

/**
 * The payment repository under the name payMentRepositoryModel binds it by. It is PayRepository
 * itself, so PaymentViewModel, which asks for PayRepository, gets this binding.
 */
typealias PayMentRepository = PayRepository
