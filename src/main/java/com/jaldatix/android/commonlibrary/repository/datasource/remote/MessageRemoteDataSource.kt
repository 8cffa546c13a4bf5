/*
 * Gathers the remote calls behind messages, notifications and game invites. Every method hands its
 * arguments unchanged to one MessageService taken from the repository manager and returns the
 * resulting Observable composed with RxGlobalHandleUtil.globalHandle(). The methods share only
 * that service reference and impose no call order among themselves. Paging methods expose a size
 * that defaults to 20 when the caller leaves it out.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.bean.message.ConversationMessageBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.bean.message.LaudAndCommentNumberBean
import com.jaldatix.android.commonlibrary.bean.message.MessageDetailsListBean
import com.jaldatix.android.commonlibrary.bean.message.RoomIdBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.MessageService
import io.reactivex.Observable

class MessageRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    /**
     * Resolved once when the data source is built; all methods below use this same instance.
     */
    private val messageService: MessageService =
        manager.obtainRetrofitService(MessageService::class.java)

    fun getLatestOfficialMsgAndMsgNotice(): Observable<ConversationMessageBean> =
        messageService.getLatestOfficialMsgAndMsgNotice()
            .compose(RxGlobalHandleUtil.globalHandle())

    fun getNotReadLaudAndCommentMsgNum(): Observable<LaudAndCommentNumberBean> =
        messageService.getNotReadLaudAndCommentMsgNum()
                .compose(RxGlobalHandleUtil.globalHandle())

    /**
     * lastId is nullable and forwarded as is, null included; leaving size out sends 20.
     */
    fun getCommentMessageList(
        lastId: Long?,
        size: Int = 20
    ): Observable<BaseListBean<List<CommentMessageListBean>>> =
        messageService.getCommentMessageList(lastId, size)
            .compose(RxGlobalHandleUtil.globalHandle())

    fun getLaudMessageList(
        lastId: Long?,
        size: Int = 20
    ): Observable<BaseListBean<List<CommentMessageListBean>>> =
        messageService.getLaudMessageList(lastId, size)
            .compose(RxGlobalHandleUtil.globalHandle())

    /**
     * Pages by lastTime rather than an id, unlike the comment and laud lists above, though the
     * same null pass-through and default of 20 apply.
     */
    fun getOfficialMsgList(
        lastTime: Long?,
        size: Int = 20
    ):
            Observable<BaseListBean<List<LatestOfficialMsgBean>>> =
        messageService.getOfficialMsgList(lastTime, size)
            .compose(RxGlobalHandleUtil.globalHandle())

    /**
     * userIds is one String handed over whole; this method does no joining or splitting of several
     * ids.
     */
    fun getSimpleUserInfoByUserIds(userIds: String):
            Observable<BaseListBean<List<MessageDetailsListBean>>> =
        messageService.getSimpleUserInfoByUserIds(userIds)
            .compose(RxGlobalHandleUtil.globalHandle())

    fun getGameInviteMsgBody(
        userIds: Long,
        gameId: Int,
        matchType: Int
    ):
            Observable<GameInviteMsgBodyBean> =
        messageService.getGameInviteMsgBody(userIds, gameId, matchType)
            .compose(RxGlobalHandleUtil.globalHandle())

    /**
     * Accept and reject both take the uniqueTag string and both yield a GameInviteMsgBodyBean,
     * while invalidGameInvite below is keyed by a user id instead.
     */
    fun acceptGameInvite(uniqueTag: String): Observable<GameInviteMsgBodyBean> =
        messageService.acceptGameInvite(uniqueTag)
            .compose(RxGlobalHandleUtil.globalHandle())

    fun rejectGameInvite(uniqueTag: String): Observable<GameInviteMsgBodyBean> =
        messageService.rejectGameInvite(uniqueTag)
            .compose(RxGlobalHandleUtil.globalHandle())

    fun invalidGameInvite(userId: Long): Observable<GameInviteMsgBodyBean> =
        messageService.invalidGameInvite(userId)
            .compose(RxGlobalHandleUtil.globalHandle())

    fun getGMERoomId(userId: Long): Observable<RoomIdBean> =
        messageService.getGMERoomId(userId)
            .compose(RxGlobalHandleUtil.globalHandle())

    /**
     * Typed as Observable<Any>, so callers get no typed body and can act only on emission or
     * error; the same holds for updateLaudMessageToRead.
     */
    fun updateCommentMessageToRead(): Observable<Any> =
        messageService.updateCommentMessageToRead()
            .compose(RxGlobalHandleUtil.globalHandle())

    fun updateLaudMessageToRead(): Observable<Any> =
        messageService.updateLaudMessageToRead()
            .compose(RxGlobalHandleUtil.globalHandle())
}
