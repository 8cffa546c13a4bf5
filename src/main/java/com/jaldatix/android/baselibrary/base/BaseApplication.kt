/*
 * Base application that builds the app-wide Kodein container and runs manifest-declared
 * ConfigModules. onCreate proceeds in a fixed order. It parses the modules, lets each one fill the
 * global config builder and add lifecycle callbacks, then builds the config. Next it registers
 * activity callbacks, with the AppManager tracker first. It then lets the modules register
 * components against the repository manager, then calls each app lifecycle's onCreate. Finally,
 * and only in the main process, it calls initInMainProcess for subclasses. The container is lazy,
 * so bindings that read the global config must not be resolved before the config is built.
 */
package com.jaldatix.android.baselibrary.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.jaldatix.android.baselibrary.di.GlobeConfigModule
import com.jaldatix.android.baselibrary.di.appModule
import com.jaldatix.android.baselibrary.di.clientModule
import com.jaldatix.android.baselibrary.di.databaseModule
import com.jaldatix.android.baselibrary.imageloader.ImageLoader
import com.jaldatix.android.baselibrary.imageloader.glide.GlideImageLoaderStrategy
import com.jaldatix.android.baselibrary.integration.ActivityLifecycle
import com.jaldatix.android.baselibrary.integration.AppManager
import com.jaldatix.android.baselibrary.integration.ConfigModule
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Application的基类
 * Builds the application-wide Kodein container and runs the ConfigModules named in the manifest:
 * <meta-data android:name="<ConfigModule class>" android:value="ConfigModule"/>.
 */
abstract class BaseApplication : Application(), KodeinAware {

    companion object {
        /**
         * Set at the start of onCreate. Java callers read it as the static field BaseApplication.INSTANCE.
         */
        lateinit var INSTANCE: BaseApplication

        private const val CONFIG_MODULE_VALUE = "ConfigModule"
    }

    /**
     * Time the application object was created, in milliseconds.
     */
    var launcherTime: Long = System.currentTimeMillis()

    private lateinit var globeConfigModule: GlobeConfigModule
    private val configModules = ArrayList<ConfigModule>()
    private val appLifecycles = ArrayList<AppLifecycle>()
    private val activityLifecycles = ArrayList<ActivityLifecycleCallbacks>()

    /**
     * Built on first access. The GlobeConfigModule singleton reads a lateinit field, so retrieving
     * it before builder.build() runs in onCreate would throw.
     */
    override val kodein = Kodein.lazy {
        import(appModule)
        import(databaseModule)
        import(clientModule)
        bind<GlobeConfigModule>() with singleton { globeConfigModule }
        // MMKV.defaultMMKV needs MMKV.initialize to have run, which onCreate does before anything
        // is resolved.
        bind<MMKV>() with singleton { MMKV.defaultMMKV() }
        bind<ImageLoader>() with singleton { ImageLoader(GlideImageLoaderStrategy()) }
    }

    /**
     * Resolved lazily. Its first use, when the activity callbacks are registered, is what builds
     * the container.
     */
    val appManager: AppManager by instance()

    override fun onCreate() {
        super.onCreate()
        // Set before any module code runs, so module code can already read INSTANCE.
        INSTANCE = this
        Utils.init(this)
        MMKV.initialize(this)

        configModules.addAll(parseConfigModules())
        val builder = GlobeConfigModule.Builder()
        for (module in configModules) {
            // Each module gets all three hooks in turn. If more than one sets baseUrl, the last
            // one wins.
            module.applyOptions(this, builder)
            module.injectAppLifecycle(this, appLifecycles)
            module.injectActivityLifecycle(this, activityLifecycles)
        }
        globeConfigModule = builder.build()

        // The AppManager tracker is registered before the modules' callbacks.
        registerActivityLifecycleCallbacks(ActivityLifecycle(appManager))
        for (lifecycle in activityLifecycles) {
            registerActivityLifecycleCallbacks(lifecycle)
        }

        // The container is complete now, so the modules can register their services.
        val repositoryManager: IRepositoryManager by instance()
        // Runs after the config is built and the container can resolve the repository manager.
        for (module in configModules) {
            module.registerComponents(this, repositoryManager)
        }

        // App lifecycles start only after every module has registered its components.
        for (lifecycle in appLifecycles) {
            lifecycle.onCreate(this)
        }

        if (isMainProcess()) {
            initInMainProcess()
        }
    }

    /**
     * Runs from onCreate in the main process only (not in extra processes such as a :remote service).
     */
    open fun initInMainProcess() {
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, so teardown must not
        // depend on it.
        for (lifecycle in appLifecycles) {
            lifecycle.onTerminate(this)
        }
    }

    /**
     * Instantiates every manifest <meta-data> entry whose value is "ConfigModule"; the name is the
     * class to create.
     */
    private fun parseConfigModules(): List<ConfigModule> {
        val modules = ArrayList<ConfigModule>()
        // With no meta-data, no modules are loaded.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
            ?: return modules
        for (key in metaData.keySet()) {
            if (CONFIG_MODULE_VALUE == metaData.get(key)) {
                // The key must name a class with a public no-argument constructor. Otherwise
                // reflection throws and onCreate fails.
                val module = Class.forName(key).newInstance()
                if (module !is ConfigModule) {
                    throw RuntimeException("Expected instanceof ConfigModule, but found: $module")
                }
                modules.add(module)
            }
        }
        return modules
    }

    private fun isMainProcess(): Boolean {
        // If the service or the process list is unavailable, the process is treated as main. For
        // example, a process named "<package>:remote" does not match packageName, so it is not
        // main.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return true
        val pid = Process.myPid()
        val process = am.runningAppProcesses?.firstOrNull { it.pid == pid } ?: return true
        return process.processName == packageName
    }
}
