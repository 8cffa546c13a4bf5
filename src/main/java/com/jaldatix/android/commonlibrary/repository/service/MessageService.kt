package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.bean.message.ConversationMessageBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.bean.message.LaudAndCommentNumberBean
import com.jaldatix.android.commonlibrary.bean.message.MessageDetailsListBean
import com.jaldatix.android.commonlibrary.bean.message.RoomIdBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 消息相关服务接口
 */
interface MessageService {

    /**
     * message模块获取GME房间id
     * @param userId 对方id
     */
    @FormUrlEncoded
    @POST("api/message/getGMERoomId")
    fun getGMERoomId(@Field("userId") userId: Long): Observable<BaseResponse<RoomIdBean>>

    /**
     * 根据用户id 获取简要用户信息
     * @param userIds 目标用户id
     */
    @FormUrlEncoded
    @POST("api/personal/getSimpleUserInfoByUserIds")
    fun getSimpleUserInfoByUserIds(@Field("userIds") userIds: String): Observable<BaseResponse<BaseListBean<List<MessageDetailsListBean>>>>

    /**
     * 获取未读评论与点赞数量
     */
    @POST("api/message/getNotReadLaudAndCommentMsgNum")
    fun getNotReadLaudAndCommentMsgNum(): Observable<BaseResponse<LaudAndCommentNumberBean>>

    /**
     * 查询最新一条官方消息 和 消息通知
     */
    @POST("api/message/getLatestOfficialMsgAndMsgNotice")
    fun getLatestOfficialMsgAndMsgNotice(): Observable<BaseResponse<ConversationMessageBean>>

    /**
     * 获取官方消息列表 分页
     * lastTime：最后一条消息的时间
     */
    @FormUrlEncoded
    @POST("api/message/getOfficialMsgList")
    fun getOfficialMsgList(@Field("lastTime") lastTime: Long?, @Field("size") size: Int): Observable<BaseResponse<BaseListBean<List<LatestOfficialMsgBean>>>>

    /**
     *  未读的评论消息滚动窗口拉取
     * lastId 分页号
     * size 每页多少条记录
     */
    @FormUrlEncoded
    @POST("api/message/getCommentMessageList")
    fun getCommentMessageList(@Field("lastId") lastId: Long?, @Field("size") size: Int):
            Observable<BaseResponse<BaseListBean<List<CommentMessageListBean>>>>

    /**
     *  未读赞消息列表滚动窗口拉取
     * lastId 分页号
     * size 每页多少条记录
     */
    @FormUrlEncoded
    @POST("api/message/getLaudMessageList")
    fun getLaudMessageList(@Field("lastId") lastId: Long?, @Field("size") size: Int):
            Observable<BaseResponse<BaseListBean<List<CommentMessageListBean>>>>

    /**
     * 设置评论消息为已读
     */
    @POST("api/message/updateCommentMessageToRead")
    fun updateCommentMessageToRead(): Observable<BaseResponse<Any>>

    /**
     * 设置赞消息为已读
     */
    @POST("api/message/updateLaudMessageToRead")
    fun updateLaudMessageToRead(): Observable<BaseResponse<Any>>

    /**
     * 游戏房间内接受游戏消息
     */
    @FormUrlEncoded
    @POST("api/message/acceptGameInvite")
    fun  acceptGameInvite(@Field("uniqueTag") uniqueTag: String): Observable<BaseResponse<GameInviteMsgBodyBean>>

    /**
     * 游戏房间内邀请其他用户游戏或接受其发起的来自对方的游戏邀请，获取对方的信息
     */
    @FormUrlEncoded
    @POST("api/message/getGameInviteMsgBody")
    fun  getGameInviteMsgBody(@Field("userId") userIds: Long, @Field("gameId") gameId: Int, @Field("matchType") matchType: Int): Observable<BaseResponse<GameInviteMsgBodyBean>>

    /**
     * 游戏房间内忽略游戏消息
     */
    @FormUrlEncoded
    @POST("api/message/invalidGameInvite")
    fun  invalidGameInvite(@Field("userId") userId: Long): Observable<BaseResponse<GameInviteMsgBodyBean>>

    /**
     * 游戏房间内拒绝游戏消息
     */
    @FormUrlEncoded
    @POST("api/message/rejectGameInvite")
    fun  rejectGameInvite(@Field("uniqueTag") uniqueTag: String): Observable<BaseResponse<GameInviteMsgBodyBean>>


}
