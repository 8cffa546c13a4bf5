/*
 * Kodein module that imports the mission repository bindings and supplies MissionViewModel to
 * whatever container includes it.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.di.missionRepositoryModel
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 *  @description: 任务模块
 */

const val KODEIN_MODEL_MISSION = "kodein_model_mission"

val missionModel = Kodein.Module(KODEIN_MODEL_MISSION) {
    import(missionRepositoryModel)

    // A provider builds a new MissionViewModel on every retrieval, resolving its constructor
    // argument by type from the container.
    bind<MissionViewModel>() with provider { MissionViewModel(instance()) }
}
