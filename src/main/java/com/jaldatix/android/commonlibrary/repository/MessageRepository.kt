/*
 * Forwards message-centre requests to MessageRemoteDataSource and returns its Observables without
 * caching or transforming them. The calls cover unread counts and latest notices, comment, like
 * and official lists, user info for private messages, the game invite lifecycle, and marking
 * comments or likes as read. The list calls take a nullable cursor (lastId or lastTime) that is
 * forwarded exactly as given. Apart from the data source reference, no state is kept, so calls can
 * be made in any order.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.bean.message.ConversationMessageBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.bean.message.LaudAndCommentNumberBean
import com.jaldatix.android.commonlibrary.bean.message.MessageDetailsListBean
import com.jaldatix.android.commonlibrary.bean.message.RoomIdBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import io.reactivex.Observable

/**
 * The data source is both passed to the base class and kept here for the forwarding calls.
 */
class MessageRepository(private var messageRemoteDataSource: MessageRemoteDataSource)
    : BaseRepositoryRemote<MessageRemoteDataSource>(messageRemoteDataSource) {
    
    //最新官方消息 和无名头像消息通知
    fun getLatestOfficialMsgAndMsgNotice(): Observable<ConversationMessageBean>
            = messageRemoteDataSource.getLatestOfficialMsgAndMsgNotice()

    //获取评论列表
    fun getCommentMessageList(lastId: Long?): Observable<BaseListBean<List<CommentMessageListBean>>>
            = messageRemoteDataSource.getCommentMessageList(lastId)

    //获取点赞列表
    fun getLaudMessageList(lastId: Long?): Observable<BaseListBean<List<CommentMessageListBean>>>
            = messageRemoteDataSource.getLaudMessageList(lastId)

    //官方消息列表
    fun getOfficialMsgList(lastTime: Long?): Observable<BaseListBean<List<LatestOfficialMsgBean>>>
            = messageRemoteDataSource.getOfficialMsgList(lastTime)

    //点赞和评论总未读数
    fun getNotReadLaudAndCommentMsgNum(): Observable<LaudAndCommentNumberBean>
            = messageRemoteDataSource.getNotReadLaudAndCommentMsgNum()

    /**
     * 获取私信列表需要的用户信息
     */
    fun getSimpleUserInfoByUserIds(userIds: String): Observable<BaseListBean<List<MessageDetailsListBean>>>
            = messageRemoteDataSource.getSimpleUserInfoByUserIds(userIds)


    /**
     * Despite its name, userIds takes a single Long here, while gameId and matchType are passed
     * through unchanged.
     */
    fun getGameInviteMsgBody(userIds: Long, gameId: Int, matchType: Int): Observable<GameInviteMsgBodyBean>
            = messageRemoteDataSource.getGameInviteMsgBody(userIds, gameId, matchType)

    /**
     * Accept and reject identify the invite by its uniqueTag string, but invalidGameInvite below
     * works from a user id. All three return the same GameInviteMsgBodyBean type.
     */
    fun acceptGameInvite(uniqueTag: String): Observable<GameInviteMsgBodyBean>
            = messageRemoteDataSource.acceptGameInvite(uniqueTag)

    fun rejectGameInvite(uniqueTag: String): Observable<GameInviteMsgBodyBean>
            = messageRemoteDataSource.rejectGameInvite(uniqueTag)

    fun invalidGameInvite(userId: Long): Observable<GameInviteMsgBodyBean>
            = messageRemoteDataSource.invalidGameInvite(userId)


    /**
     * Asks the remote source for a RoomIdBean for the given user id.
     */
    fun getGMERoomId(userId: Long): Observable<RoomIdBean>
            = messageRemoteDataSource.getGMERoomId(userId)

    /**
     * Both mark-as-read calls take no arguments and return Observable<Any>, so callers can rely
     * only on completion or error, not on a typed payload.
     */
    fun updateCommentMessageToRead(): Observable<Any>
            = messageRemoteDataSource.updateCommentMessageToRead()


    fun updateLaudMessageToRead(): Observable<Any>
            = messageRemoteDataSource.updateLaudMessageToRead()
}
