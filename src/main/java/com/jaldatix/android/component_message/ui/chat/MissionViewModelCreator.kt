/*
 * Kodein binding factory: from the binding context it resolves a MissionRepository through
 * dkodein.Instance, using a TypeReference-built type token. Each call wraps that repository in a
 * new MissionViewModel.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.repository.MissionRepository
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object MissionViewModelCreator : (NoArgBindingKodein<*>) -> MissionViewModel {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): MissionViewModel {
        val repository = bindingKodein.dkodein.Instance(
            TT(object : TypeReference<MissionRepository>() {})
        )
        return MissionViewModel(repository)
    }
}
