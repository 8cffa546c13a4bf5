/*
 * Forwards topic requests to a TopicService obtained once from the repository manager and returns
 * each call's Observable after composing it with RxGlobalHandleUtil.globalHandle(). Nothing is
 * cached, so every call goes to the service again.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.TopicService
import io.reactivex.Observable

class TopicRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    private val topicService: TopicService =
        manager.obtainRetrofitService(TopicService::class.java)

    /**
     * list and recommendList share one response shape, so either can be shown with the same code;
     * details returns a single TopicBean for an id.
     */
    fun list(): Observable<BaseListBean<List<TopicBean>>> =
        topicService.list()
            .compose(RxGlobalHandleUtil.globalHandle())

    fun recommendList(): Observable<BaseListBean<List<TopicBean>>> =
        topicService.recommendList()
            .compose(RxGlobalHandleUtil.globalHandle())

    fun details(id: Long): Observable<TopicBean> =
        topicService.details(id)
            .compose(RxGlobalHandleUtil.globalHandle())
}
