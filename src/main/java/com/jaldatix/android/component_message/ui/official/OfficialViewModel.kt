/*
 * Loads one page of official messages through MessageRepository, using lastTime as the cursor. It
 * publishes the resulting rows to messageOffcialLiveData as Success, Empty or Failure. Each
 * message gets a showTimer label if it is the first since mChatMessageBean was cleared, or if it
 * comes more than MESSAGE_TIMER after the message before it, and this comparison also spans page
 * boundaries. The content JSON of each message is parsed into OfficialBean and wrapped as a TEXT
 * or TEXTANDIMAGE row. getRefresh clears the timing reference before loading again.
 */
package com.jaldatix.android.component_message.ui.official

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.bean.message.OfficialBean
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.commonlibrary.utils.TimeUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OfficialViewModel(private val messageRepository: MessageRepository) : BaseViewModel() {
    /**
     * Overwritten on every call, and used to dispose the subscription once a non-null response has
     * been handled.
     */
    var objectObservable: Disposable? = null
    var lastTime: Long? = null//上次请求返回的lastTime，首次请求为null
    var hasNext: Int = 0
    /**
     * Advanced for every message, including ones later dropped because their content failed to
     * parse, so the gap is always measured from the message just before.
     */
    var mChatMessageBean: LatestOfficialMsgBean? = null //获取数据的最后一个bean
    /**
     * This equals 300000, compared in msgTimestamp units with a strict greater-than.
     */
    private val MESSAGE_TIMER = 5 * 60 * 1000//超过5分钟显示日期
    var request = false //请求标志
    var page = 1

    val messageOffcialLiveData: StatusDataLiveData<MutableList<OfficialMessageBean<*>>> by lazy { StatusDataLiveData<MutableList<OfficialMessageBean<*>>>() }

    fun getOfficialMsgList() {
        objectObservable = messageRepository.getOfficialMsgList(lastTime)
            .subscribe(Consumer<BaseListBean<List<LatestOfficialMsgBean>>?> {
                // A null response publishes nothing and leaves all state unchanged.
                if (it != null) {
                    lastTime = it.lastTime
                    hasNext = it.hasNext
                    val messageListBean = mutableListOf<OfficialMessageBean<*>>()
                    if (it.list != null && it.list!!.size > 0) {
                        for (i in 0 until it.list!!.size) {
                            val latestOfficialMsgBean = it.list!![i]
                            mChatMessageBean?.let { massage ->
                                if (latestOfficialMsgBean.msgTimestamp - massage.msgTimestamp > MESSAGE_TIMER) {
                                    val showTimer =
                                        TimeUtil.getMessageTimer(latestOfficialMsgBean.msgTimestamp)
                                    latestOfficialMsgBean.showTimer = showTimer // 时间
                                    mChatMessageBean = latestOfficialMsgBean
                                } else {
                                    mChatMessageBean = latestOfficialMsgBean
                                    latestOfficialMsgBean.showTimer = "" // 时间
                                }
                            } ?: run {
                                val showTimer =
                                    TimeUtil.getMessageTimer(latestOfficialMsgBean.msgTimestamp)
                                latestOfficialMsgBean.showTimer = showTimer // 时间
                                mChatMessageBean = latestOfficialMsgBean
                            }
                            // A null result drops the message from the list, although its
                            // timestamp has already moved mChatMessageBean forward.
                            val chatMultipleItem = GsonUtil.gsonToBean(
                                latestOfficialMsgBean.content,
                                OfficialBean::class.java
                            )
                            if (chatMultipleItem != null) {
                                latestOfficialMsgBean.officialBean = chatMultipleItem
                                // Type 2 becomes an image row, and every other type value falls
                                // back to a text row.
                                if (chatMultipleItem.type == 2) {
                                    val messageTextImageMessageBean = OfficialMessageBean<Any>(
                                        OfficialMessageBean.TEXTANDIMAGE,
                                        latestOfficialMsgBean
                                    )
                                    messageListBean.add(messageTextImageMessageBean)
                                } else {
                                    val messageImageMessageBean = OfficialMessageBean<Any>(
                                        OfficialMessageBean.TEXT,
                                        latestOfficialMsgBean
                                    )
                                    messageListBean.add(messageImageMessageBean)
                                }
                            }
                        }
                        // Success is published even when every message was dropped, and in that
                        // case the list is empty.
                        messageOffcialLiveData.value = StatusData.Success(messageListBean)
                        if (objectObservable != null && objectObservable?.isDisposed == false) {
                            objectObservable?.dispose()
                        }
                        return@Consumer
                    } else {
                        messageOffcialLiveData.value = StatusData.Empty()
                        if (objectObservable != null && objectObservable?.isDisposed == false) {
                            objectObservable?.dispose()
                        }
                    }
                }
            }, Consumer<Throwable> {
                // Errors change no cursor or timing state, so calling again repeats the same
                // request.
                messageOffcialLiveData.value = StatusData.Failure(it)
            })
    }

    fun getRefresh() {
        // Clearing the reference makes the first message of the next load always show its time,
        // while lastTime is left unchanged.
        mChatMessageBean = null
        page++
        request = true
        getOfficialMsgList()
    }
}
