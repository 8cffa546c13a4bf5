/*
 * Holds the paging state for the comment notification list and sends repository calls whose
 * results go into status live data. getRefresh resets the cursor and page before fetching, and
 * loadMove advances the page and fetches with the current lastId, which the fragment updates from
 * each response. request is set here but cleared only by the fragment's observer.
 */
package com.jaldatix.android.component_message.ui.notification

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.repository.MessageRepository

class CommentViewModel constructor(private val messageRepository: MessageRepository) : BaseViewModel() {

    var lastId: Long? = null
    var request: Boolean = false
    /**
     * Only the observer reads page, to choose replace or append, while the server request carries
     * lastId alone.
     */
    var page: Int = 1

    val messageCommentLiveData: StatusDataLiveData<BaseListBean<List<CommentMessageListBean>>> by lazy {
        StatusDataLiveData<BaseListBean<List<CommentMessageListBean>>>()

    }
    val messageClearCommentNumberLiveData: StatusDataLiveData<Any> by lazy {
        StatusDataLiveData<Any>()
    }


    private fun getCommentMessageList() {
        // lastId is passed as it stands, and getRefresh sets it to null before requesting the
        // first batch.
        messageRepository.getCommentMessageList(lastId).subscribe(StatusResourceObserver(messageCommentLiveData))
    }


    fun getRefresh() {
        lastId = null
        page = 1
        request = true
        getCommentMessageList()
    }

    fun loadMove() {
        page++
        request = true
        getCommentMessageList()
    }

    fun updateCommentMessageToRead() {
        // The result goes to its own live data, so the fragment can react to the read
        // acknowledgement apart from the list.
        messageRepository.updateCommentMessageToRead().subscribe(StatusResourceObserver(messageClearCommentNumberLiveData))
    }
}
