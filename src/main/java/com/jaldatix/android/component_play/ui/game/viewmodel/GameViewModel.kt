/*
 * Gives the UI game matching, soul matching, game list and season award requests. Each method
 * subscribes to a GameRepository stream and routes its result into its own StatusDataLiveData
 * through a new StatusResourceObserver. Views observe a LiveData field and then call the matching
 * method. Each field is created lazily on first access and then reused.
 */
package com.jaldatix.android.component_play.ui.game.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.bean.game.SeasonAwardBean
import com.jaldatix.android.commonlibrary.bean.game.SoulMatchBean
import com.jaldatix.android.commonlibrary.bean.game.StartMatchBean
import com.jaldatix.android.commonlibrary.repository.GameRepository

class GameViewModel(private val gameRepository: GameRepository) : BaseViewModel(){
    /**
     * Shared by every startMatch call, so calling it again subscribes a new stream whose result
     * lands in this same LiveData.
     */
    val startMatchLD: StatusDataLiveData<StartMatchBean> by lazy {
        StatusDataLiveData<StartMatchBean>()
    }
    /**
     * Typed Any, so observers get no specific payload type for the quit request.
     */
    val quitMatchingLD: StatusDataLiveData<Any> by lazy {
        StatusDataLiveData<Any>()
    }
    val getAllGamesLD : StatusDataLiveData<BaseListBean<List<GameBean>>> by lazy {
        StatusDataLiveData<BaseListBean<List<GameBean>>>()
    }
    val soulMatchLD : StatusDataLiveData<SoulMatchBean> by lazy {
        StatusDataLiveData<SoulMatchBean>()
    }
    val cancelSoulMatchLD : StatusDataLiveData<Any> by lazy {
        StatusDataLiveData<Any>()
    }

    val getSeasonAwardViewLD : StatusDataLiveData<SeasonAwardBean> by lazy {
        StatusDataLiveData<SeasonAwardBean>()
    }

    /**
     * gameId is passed to the repository unchanged; quitMatching takes an id in the same way.
     */
    fun startMatch(gameId : Int){
        gameRepository.startMatch(gameId).subscribe(StatusResourceObserver(startMatchLD))
    }

    fun quitMatching(gameId : Int){
        gameRepository.quitMatching(gameId).subscribe(StatusResourceObserver(quitMatchingLD))
    }

    fun getAllGames(){
        gameRepository.getAllGames().subscribe(StatusResourceObserver(getAllGamesLD))
    }

    fun soulMatch(){
        gameRepository.soulMatch().subscribe(StatusResourceObserver(soulMatchLD))
    }

    fun cancelSoulMatch(){
        gameRepository.cancelSoulMatch().subscribe(StatusResourceObserver(cancelSoulMatchLD))
    }

    fun getSeasonAwardView(){
        gameRepository.getSeasonAwardView().subscribe(StatusResourceObserver(getSeasonAwardViewLD))
    }
}
