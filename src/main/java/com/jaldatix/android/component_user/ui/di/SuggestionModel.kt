/*
 * Builds a Kodein module for the suggestion screen, chaining DemandRemoteDataSource into
 * DemandRepository into SuggestionViewModel through instance() lookups.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.DemandRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.DemandRemoteDataSource
import com.jaldatix.android.component_user.ui.viewmodel.SuggestionViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_SUGGESTION_TAG="kodein_model_suggestion_tag"

val suggestionModel=Kodein.Module(KODEIN_MODEL_SUGGESTION_TAG){
    // A singleton is created on first lookup and then reused, so the repository always gets this
    // one data source.
    bind<DemandRemoteDataSource>() with singleton {
        DemandRemoteDataSource(instance())
    }
    bind<DemandRepository>() with singleton {
        DemandRepository(instance())
    }
    // Unlike the singletons above, provider builds a new view model per request, yet each shares
    // the one repository.
    bind<SuggestionViewModel>() with provider {
        SuggestionViewModel(instance())
    }
}
