/*
 * Retrofit endpoints for games: listing games, entering and leaving matchmaking for a game type,
 * preparing a game against a target, win rates, a separate soul-match queue, season awards and
 * game records. The Kotlin name gameID is sent as gameTypeKey, the same key the other game calls
 * use.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.bean.game.GameRecordBean
import com.jaldatix.android.commonlibrary.bean.game.GameWinInfoBean
import com.jaldatix.android.commonlibrary.bean.game.SeasonAwardBean
import com.jaldatix.android.commonlibrary.bean.game.SoulMatchBean
import com.jaldatix.android.commonlibrary.bean.game.StartMatchBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GameService {
    @POST("/api/game/getAllGames")
    fun getAllGames(): Observable<BaseResponse<BaseListBean<List<GameBean>>>>

    @FormUrlEncoded
    @POST("/api/game/quitMatching")
    fun quitMatching(@Field("gameTypeKey") gameID: Int): Observable<BaseResponse<Any>>

    /**
     * Shares the gameTypeKey form name with quitMatching.
     */
    @FormUrlEncoded
    @POST("/api/game/startMatch")
    fun startMatch(@Field("gameTypeKey") gameID: Int): Observable<BaseResponse<StartMatchBean>>

    /**
     * recordId is a String, and the target travels under the form name tagretId exactly as
     * spelled; the response is a GameInviteMsgBodyBean.
     */
    @FormUrlEncoded
    @POST("api/game/prepareGame")
    fun getPrepareGame(@Field("recordId") recordId: String,
                       @Field("gameTypeKey") gameTypeKey: Int,
                       @Field("tagretId") tagretId: Long, @Field("matchType") matchType: Int): Observable<BaseResponse<GameInviteMsgBodyBean>>

    @FormUrlEncoded
    @POST("api/game/getGameWinRate")
    fun getGameWinRate(@Field("gameTypeKey") gameTypeKey: Int,
                       @Field("targetUserId") targetUserId: Long): Observable<BaseResponse<GameWinInfoBean>>

    /**
     * soulMatch and cancelSoulMatch send no fields and live under /api/userMatch rather than
     * /api/game.
     */
    @POST("/api/userMatch/soulMatch")
    fun soulMatch(): Observable<BaseResponse<SoulMatchBean>>

    @POST("/api/userMatch/cancelSoulMatch")
    fun cancelSoulMatch(): Observable<BaseResponse<Any>>


    /**
     * Like prepareGame, getGameWinRate and getGameRecord, this path lacks a leading slash, so
     * Retrofit resolves it relative to the base URL's path.
     */
    @POST("api/game/getSeasonAwardView")
    fun getSeasonAwardView():Observable<BaseResponse<SeasonAwardBean>>

    @FormUrlEncoded
    @POST("api/game/getGameRecord")
    fun getGameRecord(@Field("recordId")recordId:String):Observable<BaseResponse<GameRecordBean>>
}
