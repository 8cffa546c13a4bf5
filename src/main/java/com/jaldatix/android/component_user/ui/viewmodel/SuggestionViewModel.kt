/*
 * Sends user feedback text and pictures straight to DemandRemoteDataSource. The resulting stream
 * is subscribed with a StatusResourceObserver that is bound to one lazily created LiveData.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.repository.datasource.remote.DemandRemoteDataSource

class SuggestionViewModel(private val demandRemoteDataSource: DemandRemoteDataSource): BaseRepositoryRemote<DemandRemoteDataSource>(demandRemoteDataSource) {

    /**
     * Typed Any, so observers receive no specific bean for the feedback result.
     */
    val releaseFeedbackLiveData by lazy { StatusDataLiveData<Any>() }

    /**
     * Calls the data source passed to the constructor directly, with no repository layer between
     * them.
     */
    fun releaseFeedback(content: String, pics: String) {
        demandRemoteDataSource.releaseFeedback(content, pics)
                .subscribe(StatusResourceObserver(releaseFeedbackLiveData))
    }

}
