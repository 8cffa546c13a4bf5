/*
 * Holds the paging state for like messages and posts repository results into two LiveData objects
 * that LikeFragment observes.
 */
package com.jaldatix.android.component_message.ui.notification

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.repository.MessageRepository

class LikeViewModel(private val messageRepository: MessageRepository): BaseViewModel(){

    val messageLikeLiveData by lazy {
        StatusDataLiveData<BaseListBean<List<CommentMessageListBean>>>()
    }
    val messageClearLaudNumberLiveData by lazy {
        StatusDataLiveData<Any?>()
    }
    /**
     * Cursor sent to the repository; null asks for the first page.
     */
    var lastId: Long? = null
    /**
     * Page is not sent to the repository; the fragment reads it only to choose between replacing
     * and appending.
     */
    var page=1
    /**
     * Set when a fetch starts; LikeFragment clears it after a page arrives.
     */
    var request = false
    private fun getLaudMessageList() {
        messageRepository.getLaudMessageList(lastId = lastId).subscribe(StatusResourceObserver(messageLikeLiveData))
    }

    fun getRefresh() {
        lastId = null
        page = 1
        request = true
        getLaudMessageList()
    }

    /**
     * Keeps lastId from the previous response, so the next page continues after it.
     */
    fun loadMove() {
        page ++
        request = true
        getLaudMessageList()
    }

    fun updateLaudMessageToRead() {
        messageRepository.updateLaudMessageToRead().subscribe(StatusResourceObserver(messageClearLaudNumberLiveData))
    }


}
