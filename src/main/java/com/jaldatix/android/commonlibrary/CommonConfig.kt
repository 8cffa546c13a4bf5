/*
 * Supplies this module's network and repository setup to the base library through the ConfigModule
 * hooks. applyOptions sets a single base address on the global builder and attaches a
 * RequestIntercept built around a HeaderHttpHandler. registerComponents passes a fixed set of
 * Retrofit service interfaces to the repository manager by class. The two lifecycle hooks add
 * nothing. No state is kept between the hook calls, so they do not depend on one another's order.
 */
package com.jaldatix.android.commonlibrary

import android.app.Application
import android.content.Context

import com.jaldatix.android.baselibrary.base.AppLifecycle
import com.jaldatix.android.baselibrary.di.GlobeConfigModule
import com.jaldatix.android.baselibrary.http.RequestIntercept
import com.jaldatix.android.baselibrary.integration.ConfigModule
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.constants.ApiConstants
import com.jaldatix.android.commonlibrary.integration.HeaderHttpHandler
import com.jaldatix.android.commonlibrary.repository.service.AccessService
import com.jaldatix.android.commonlibrary.repository.service.CSService
import com.jaldatix.android.commonlibrary.repository.service.CommentService
import com.jaldatix.android.commonlibrary.repository.service.ConfigService
import com.jaldatix.android.commonlibrary.repository.service.DemandService
import com.jaldatix.android.commonlibrary.repository.service.FeedService
import com.jaldatix.android.commonlibrary.repository.service.FlippedService
import com.jaldatix.android.commonlibrary.repository.service.FollowService
import com.jaldatix.android.commonlibrary.repository.service.GameService
import com.jaldatix.android.commonlibrary.repository.service.ImService
import com.jaldatix.android.commonlibrary.repository.service.IntimacyService
import com.jaldatix.android.commonlibrary.repository.service.InventoryService
import com.jaldatix.android.commonlibrary.repository.service.LoginService
import com.jaldatix.android.commonlibrary.repository.service.MallService
import com.jaldatix.android.commonlibrary.repository.service.MessageService
import com.jaldatix.android.commonlibrary.repository.service.MissionService
import com.jaldatix.android.commonlibrary.repository.service.PayService
import com.jaldatix.android.commonlibrary.repository.service.SignInService
import com.jaldatix.android.commonlibrary.repository.service.TopicService
import com.jaldatix.android.commonlibrary.repository.service.UserLikeService
import com.jaldatix.android.commonlibrary.repository.service.UserService
import com.jaldatix.android.commonlibrary.repository.service.VersionService

import java.util.ArrayList

/**
 * Has no fields, so the same instance can answer each hook with the same result however often it
 * is called.
 */
class CommonConfig : ConfigModule {
    /**
     * Works only by changing the builder it is given, since it returns nothing; the base address
     * and the one interceptor are its whole effect.
     */
    override fun applyOptions(context: Context, builder: GlobeConfigModule.Builder) {
        // The address is read from ApiConstants.Address and not written here, so pointing the app
        // at another server means changing that constant.
        builder.baseUrl(ApiConstants.Address.BASE_URL)
        //统一设置头部信息
        builder.addInterceptor(RequestIntercept(HeaderHttpHandler()))
    }

    /**
     * Adds no activity callbacks and leaves the passed list as it was.
     */
    override fun injectActivityLifecycle(context: Context, lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>) {

    }

    /**
     * Adds no AppLifecycle entries, so the given list stays unchanged.
     */
    override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<AppLifecycle>) {

    }

    /**
     * Registers twenty-two service interfaces with one call each, passing the Class object and not
     * an instance. An interface added under repository.service is registered here only once a
     * matching line is added.
     */
    override fun registerComponents(context: Context, repositoryManager: IRepositoryManager) {
        repositoryManager.injectRetrofitService(ConfigService::class.java)
        repositoryManager.injectRetrofitService(LoginService::class.java)
        repositoryManager.injectRetrofitService(UserService::class.java)
        repositoryManager.injectRetrofitService(AccessService::class.java)
        repositoryManager.injectRetrofitService(ImService::class.java)
        repositoryManager.injectRetrofitService(FollowService::class.java)
        repositoryManager.injectRetrofitService(MessageService::class.java)
        repositoryManager.injectRetrofitService(TopicService::class.java)
        repositoryManager.injectRetrofitService(FeedService::class.java)
        repositoryManager.injectRetrofitService(DemandService::class.java)
        repositoryManager.injectRetrofitService(CommentService::class.java)
        repositoryManager.injectRetrofitService(FlippedService::class.java)
        repositoryManager.injectRetrofitService(UserLikeService::class.java)
        repositoryManager.injectRetrofitService(CSService::class.java)
        repositoryManager.injectRetrofitService(GameService::class.java)
        repositoryManager.injectRetrofitService(InventoryService::class.java)
        repositoryManager.injectRetrofitService(IntimacyService::class.java)
        repositoryManager.injectRetrofitService(PayService::class.java)
        repositoryManager.injectRetrofitService(MissionService::class.java)
        repositoryManager.injectRetrofitService(SignInService::class.java)
        repositoryManager.injectRetrofitService(MallService::class.java)
        repositoryManager.injectRetrofitService(VersionService::class.java)
    }
}
