/*
 * Fetches one game record by its string id through GameService, resolving its repository manager
 * from the application's Kodein container instead of taking it as a constructor argument.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.game.GameRecordBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.GameService

import io.reactivex.Observable

import org.kodein.di.generic.instance

class GameCocosRemoteDataSource : IRemoteDataSource {

    /**
     * Delegated Kodein lookup on BaseApplication.INSTANCE, so the application instance and its
     * container must exist before this class is created.
     */
    private val manager :IRepositoryManager by BaseApplication.INSTANCE.kodein.instance()
    /**
     * This initializer reads manager while the object is being built, which forces the Kodein
     * lookup at that moment. A missing IRepositoryManager binding fails construction, not a later
     * call.
     */
    private val gameService: GameService =
        manager.obtainRetrofitService(GameService::class.java)


    fun getGameRecord(recordId: String): Observable<GameRecordBean> {
        return gameService.getGameRecord(recordId).compose(RxGlobalHandleUtil.globalHandle())
    }


}
