/*
 * Starts and quits matching and fetches all games through the game repository, reporting results
 * only through status live data. Each call subscribes the repository's stream with a
 * StatusResourceObserver built around the matching live data field, so views observe those fields
 * rather than using return values.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.bean.game.StartMatchBean
import com.jaldatix.android.commonlibrary.repository.GameRepository

class MessageGameViewModel(
    private val gameRepository: GameRepository
):BaseViewModel() {
    /**
     * Lazily created on first access, so the observer and startMatch always share the same
     * instance whichever touches it first.
     */
    val startMatchLD:StatusDataLiveData<StartMatchBean> by lazy {
        StatusDataLiveData<StartMatchBean>()
    }
    val quitMatchingLD:StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }
    val getAllGamesLD:StatusDataLiveData<BaseListBean<List<GameBean>>> by lazy {
        StatusDataLiveData<BaseListBean<List<GameBean>>>()
    }

    /**
     * Each call opens a new subscription with no de-duplication, so repeated calls post repeated
     * results to the same live data.
     */
    fun startMatch(gameId:Int){
        gameRepository.startMatch(gameId).subscribe(StatusResourceObserver(startMatchLD))
    }

    fun quitMatching(gameId: Int){
        gameRepository.quitMatching(gameId).subscribe(StatusResourceObserver(quitMatchingLD))
    }

    fun getAllGames(){
        gameRepository.getAllGames().subscribe(StatusResourceObserver(getAllGamesLD))
    }
}
