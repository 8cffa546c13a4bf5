/*
 * Builds a Kodein module for the sign-in screen, importing signInRepositoryModel so the view
 * model's constructor dependency can resolve; provider bindings give every lookup a new view model
 * and adapter.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.di.signInRepositoryModel
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.component_user.ui.adapter.info.SigninAdapter
import com.jaldatix.android.component_user.ui.viewmodel.SignInViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODEL_TAG_SIGNIN="kodein_model_tag_signin"
val signInModel=Kodein.Module(KODEIN_MODEL_TAG_SIGNIN){
    import(signInRepositoryModel)
    bind<SignInViewModel>() with provider {
        SignInViewModel(instance())
    }
    bind<SigninAdapter>() with provider {
        val list:List<SignInListBean> = emptyList()
        // toMutableList copies into a new list, so each adapter starts empty with rows of its own.
        SigninAdapter(list.toMutableList())
    }
}
