/*
 * Handles the IM connection going offline by requesting the user's info through a repository
 * resolved from a graph built on the application's own, and only after that request emits a value
 * does it re-run the message module's login.
 */
package com.jaldatix.android.utils

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.repository.di.userRepositoryModel
import com.jaldatix.android.component_user.repository.UserRepository
import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * @Description: IM 离线辅助类
 * <p>
 */
object IMOfflineHelper : KodeinAware {
    /**
     * Built on first use, so BaseApplication.INSTANCE must already be set by then.
     */
    final override val kodein by Kodein.lazy(false) {
        extend(BaseApplication.INSTANCE.kodein)
        import(userRepositoryModel)
    }
    private val userRepository: UserRepository by instance()
    fun rongIMOffline() {
        LogUtils.d("IMOfflineHelper 融云被挤下线")
        // Any error is swallowed by the empty consumer, so no re-login happens.
        userRepository.viewMyInfo().subscribe(Consumer {
            MessageModule.initlogin(BaseApplication.INSTANCE)
        }, Consumer { })
    }
}
