/*
 * Keeps the topic chooser's list state: loadTopicList asks the repository for topics and passes
 * the result to topicListLiveData through a StatusResourceObserver.
 */
package com.jaldatix.android.component_square.ui.topic.choose

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.TopicRepository

class TopicChooseViewModel(
    private val topicRepository: TopicRepository
) {
    /**
     * Built on first access, so observers and loadTopicList share one instance.
     */
    val topicListLiveData: StatusDataLiveData<List<TopicBean>> by lazy { StatusDataLiveData<List<TopicBean>>() }

    fun loadTopicList() {
        topicRepository.list().subscribe(StatusResourceObserver(topicListLiveData))
    }
}
