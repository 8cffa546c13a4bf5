package com.jaldatix.android.baselibrary.integration

import android.app.Application
import android.content.Context

import com.jaldatix.android.baselibrary.base.AppLifecycle
import com.jaldatix.android.baselibrary.di.GlobeConfigModule

import java.util.ArrayList

/**
 * 模块配置文件
 */
interface ConfigModule {
    /**
     * 配置[应用级] 框架信息
     */
    fun applyOptions(context: Context, builder: GlobeConfigModule.Builder)

    /**
     * 注入[应用级]组件
     */
    fun registerComponents(context: Context, repositoryManager: IRepositoryManager)

    /**
     * 注入[应用级]生命期回调
     */
    fun injectAppLifecycle(context: Context, lifecycles: ArrayList<AppLifecycle>)

    /**
     * 注入[Activity级]生命期回调
     */
    fun injectActivityLifecycle(context: Context, lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>)
}
