/*
 * Sends two independent mark-as-read requests through MessageRepository. Each result goes into its
 * own StatusDataLiveData, which the notification activity observes.
 */
package com.jaldatix.android.component_message.ui.notification

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.repository.MessageRepository

/**
 * 互动消息页：进入时把评论和点赞消息都标为已读。
 */
class MessageNotificationViewModel(private val messageRepository: MessageRepository) : BaseViewModel() {

    /**
     * Lazy, so whichever comes first, observe or updateAllToRead, creates the LiveData that both
     * then share.
     */
    val readCommentLiveData: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }
    val readLaudLiveData: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }

    fun updateAllToRead() {
        // Neither call waits for the other, so their results may arrive in either order.
        messageRepository.updateCommentMessageToRead().subscribe(StatusResourceObserver(readCommentLiveData))
        messageRepository.updateLaudMessageToRead().subscribe(StatusResourceObserver(readLaudLiveData))
    }
}
