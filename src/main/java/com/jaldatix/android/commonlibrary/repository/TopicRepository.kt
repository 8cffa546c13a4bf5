/*
 * Loads topics from TopicRemoteDataSource. The list calls strip the response wrapper so callers
 * receive a plain List<TopicBean>.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.TopicRemoteDataSource
import io.reactivex.Observable

class TopicRepository(private val topicRemoteDataSource: TopicRemoteDataSource) : BaseRepositoryRemote<TopicRemoteDataSource>(topicRemoteDataSource) {
    fun list(): Observable<List<TopicBean>> {
        // map keeps only the wrapper's list field. If the request errors, map is skipped and the
        // error goes to the subscriber.
        return topicRemoteDataSource.list().map { it.list }
    }

    fun recommendList(): Observable<List<TopicBean>> {
        return topicRemoteDataSource.recommendList().map { it.list }
    }

    fun detail(id: Long): Observable<TopicBean> {
        // This call is not mapped, because details() already returns a single TopicBean.
        return topicRemoteDataSource.details(id)
    }
}
