/*
 * Publishes user asset changes to lifecycle-scoped listeners over a LiveDataBus channel typed to
 * UserAssetBean. setValue posts a bean; addObserver attaches a null-filtering observer at ON_START
 * and detaches the same instance at ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.bean.inventory.UserAssetBean
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 类名: UserAssetGlobal
 * 解释: 用户Asset改变的回调
 */
object UserAssetGlobal {
    //用户Asset的回调key
    private const val LIVEDATA_KEY_USER_ASSET = "livedata_key_user_asset"
    /**
     * @param lifecycleOwner 生命周期持有者
     * @param assetBeanCallBack 用户Asset回调
     */
    fun addObserver(lifecycleOwner: LifecycleOwner, assetBeanCallBack: (UserAssetBean) -> Unit) {
        // removeObserver can match this observer only because both lifecycle handlers share this
        // one instance.
        val observer = Observer<UserAssetBean> {
            it?.apply {
                assetBeanCallBack(it)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_USER_ASSET, UserAssetBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_USER_ASSET, UserAssetBean::class.java).removeObserver(observer)
            }
        })
    }

    /**
     * Several posts made before the main thread runs may coalesce, so listeners can see only the
     * newest bean.
     */
    fun setValue(userBean: UserAssetBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_USER_ASSET, UserAssetBean::class.java).postValue(userBean)
    }
}
