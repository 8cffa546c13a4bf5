/*
 * Exposes game requests as RxJava Observables: soul matching and its cancel, starting and quitting
 * a match by game ID, the game list, a prepared game for an invite, win rates and the season award
 * view. Each method hands its arguments unchanged to the GameService call of the same name and
 * applies the shared RxGlobalHandleUtil.globalHandle() transformer, so every request gets the same
 * global handling. The class keeps no state beyond the service, so the methods may be called in
 * any order.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.bean.game.GameWinInfoBean
import com.jaldatix.android.commonlibrary.bean.game.SeasonAwardBean
import com.jaldatix.android.commonlibrary.bean.game.SoulMatchBean
import com.jaldatix.android.commonlibrary.bean.game.StartMatchBean
import com.jaldatix.android.commonlibrary.bean.message.GameInviteMsgBodyBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.GameService

import io.reactivex.Observable

class GameRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    /**
     * Built once when the data source is constructed, so the manager must already be able to hand
     * out Retrofit services at that point; every method below reuses this instance.
     */
    private val gameService: GameService = manager.obtainRetrofitService(GameService::class.java)

    fun soulMatch(): Observable<SoulMatchBean> = gameService.soulMatch().compose(RxGlobalHandleUtil.globalHandle())
    fun cancelSoulMatch(): Observable<Any> = gameService.cancelSoulMatch().compose(RxGlobalHandleUtil.globalHandle())
    fun startMatch(gameID: Int): Observable<StartMatchBean> = gameService.startMatch(gameID).compose(RxGlobalHandleUtil.globalHandle())
    fun quitMatching(gameID: Int):Observable<Any> = gameService.quitMatching(gameID).compose(RxGlobalHandleUtil.globalHandle())
    fun getAllGames(): Observable<BaseListBean<List<GameBean>>> = gameService.getAllGames().compose(RxGlobalHandleUtil.globalHandle())
    /**
     * All four arguments, tagretId included, are forwarded to getPrepareGame in the order they
     * arrive.
     */
    fun getPrepareGame(recordId: String, gameTypeKey: Int, tagretId: Long, matchType: Int): Observable<GameInviteMsgBodyBean> = gameService.getPrepareGame(recordId, gameTypeKey, tagretId, matchType).compose(RxGlobalHandleUtil.globalHandle())
    fun getGameWinRate(gameId: Int, userId: Long): Observable<GameWinInfoBean> = gameService.getGameWinRate(gameId, userId).compose(RxGlobalHandleUtil.globalHandle())
    fun getSeasonAwardView():Observable<SeasonAwardBean> = gameService.getSeasonAwardView().compose(RxGlobalHandleUtil.globalHandle())

}
