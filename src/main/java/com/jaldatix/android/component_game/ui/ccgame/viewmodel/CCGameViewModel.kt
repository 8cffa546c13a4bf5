/*
 * Loads a game record through the repository and publishes its status to a lazily created live
 * data. Each new request first disposes the previous observer, so at most one load runs at a time.
 */
package com.jaldatix.android.component_game.ui.ccgame.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.game.GameRecordBean
import com.jaldatix.android.commonlibrary.repository.GameCocosRepository
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CCGameViewModel(private val gameCocosRepository: GameCocosRepository) :
    BaseViewModel() {

    var gameRecordObserver: StatusResourceObserver<GameRecordBean>? = null
    val gameRecordBeanLiveData by lazy { StatusDataLiveData<GameRecordBean>() }

    fun getGameRecord(recordId: String) {
        stopGetGameRecord()
        gameRecordObserver = StatusResourceObserver(gameRecordBeanLiveData)
        // Every error is turned into a 2-second timer, so the request is retried after each
        // failure without limit until stopGetGameRecord disposes the observer.
        gameCocosRepository.getGameRecord(recordId)
            .retryWhen { it.flatMap { Observable.timer(2, TimeUnit.SECONDS) } }
            .subscribe(gameRecordObserver!!)
    }

    fun stopGetGameRecord() {
        if (gameRecordObserver != null && !gameRecordObserver!!.isDisposed) {
            gameRecordObserver!!.dispose()
        }
        gameRecordObserver = null
    }

}
