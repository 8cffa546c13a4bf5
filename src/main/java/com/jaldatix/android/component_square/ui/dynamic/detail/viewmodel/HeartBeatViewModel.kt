/*
 * Fetches recommended user cards, sends like or pass decisions and opens chats through
 * FlippedRepository. Each request's outcome goes through a StatusResourceObserver into its own
 * StatusDataLiveData, which screens observe after calling the public methods.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartHandleResultBean
import com.jaldatix.android.commonlibrary.repository.FlippedRepository

/**
 * HeartBeatViewModel  -  心动卡片
 */
class HeartBeatViewModel(private val flippedRepository: FlippedRepository) : BaseViewModel() {

    val handleLiveData by lazy { StatusDataLiveData<HeartHandleResultBean>() }

    val recommendUsersLiveData by lazy { StatusDataLiveData<List<HeartBeatUserBean>>() }

    val chatLiveData by lazy { StatusDataLiveData<Long>() }

    /**
     * Overwritten from each recommend-users response, before the list reaches
     * recommendUsersLiveData.
     */
    private var hasMore = true

    fun loadRecommendUsers() {
        getRecommendUsers()
    }

    fun loadMoreRecommendUsers() {
        // Sends the same request as the first load, with no page or offset argument.
        getRecommendUsers()
    }

    private fun getRecommendUsers() {
        flippedRepository.recommendUsers()
            .map {
                hasMore = it.hasMore()
                // A null list becomes an empty one, so observers get a list rather than null.
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(recommendUsersLiveData))
    }

    /**
     * 点心（打招呼/匹配）
     */
    fun like(userId: Long) {
        handle(userId, 1)
    }

    /**
     * 滑走（跳过/不感兴趣）
     */
    fun pass(userId: Long) {
        handle(userId, 0)
    }

    private fun handle(userId: Long, handle: Int) {
        flippedRepository.handle(userId, handle)
            .map {
                // Tags the result with the card's user and the decision (1 for like, 0 for pass),
                // so observers can tell which card it answers.
                it.userId = userId
                it.flipped = handle
                it
            }
            .subscribe(StatusResourceObserver(handleLiveData))
    }

    fun chat(userId: Long) {
        flippedRepository.chat(userId)
            .map { userId }
            .subscribe(StatusResourceObserver(chatLiveData))
    }
}
