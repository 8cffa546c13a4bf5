/*
 * Holds one ConnectivityManager.NetworkCallback for the whole app and registers it as the
 * default-network callback while at least one observed activity is between ON_START and
 * ON_DESTROY. Each activity's lifecycle observer adds to or subtracts from a shared count, and
 * only the 0→1 and 1→0 transitions touch the system registration.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import com.jaldatix.android.baselibrary.base.BaseActivity
import com.jaldatix.android.baselibrary.extention.getConnectivityManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils

//全局网络状态变化的监听
object NetworkStateGlobal {
    private val LIVEDATA_KEY_NETWORK: String = "livedata_key_network"
    /**
     * Built only in init on API N and later; below that it stays null and every addObserve handler
     * does nothing.
     */
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null

    private var mRegisterCount = 0

    /**
     * Every activity passed here shares the one callback held above. It is registered once the
     * first of them reaches ON_START and unregistered once all started ones reach ON_DESTROY.
     */
    fun addObserve(activity: BaseActivity) {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            // This per-activity flag makes a repeated ON_START (after ON_STOP) count the activity
            // once, and lets ON_DESTROY subtract only if the activity was counted.
            private var mRegistered = false

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                mNetworkCallback?.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !mRegistered){
                        mRegistered = true
                        // Post-increment: with activities A and B started, A sees 0 and registers,
                        // then B sees 1 and skips, leaving the count at 2.
                        if (mRegisterCount++ == 0) {
                            (activity as Context).applicationContext.getConnectivityManager().registerDefaultNetworkCallback(this)
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mNetworkCallback?.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mRegistered){
                        mRegistered = false
                        // Pre-decrement: destroying A takes 2 to 1 and keeps the callback;
                        // destroying B takes 1 to 0 and unregisters it.
                        if (--mRegisterCount == 0) {
                            (activity as Context).applicationContext.getConnectivityManager().unregisterNetworkCallback(this)
                        }
                    }
                }
            }
        })
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
                // Both overrides only log the connection state and type from NetworkUtils; nothing
                // is posted to observers.
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtils.e("NetworkStateGlobal onAvailable isConnected = " + NetworkUtils.isConnected() + " type = " + NetworkUtils.getNetworkType())
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtils.e("NetworkStateGlobal onLost isConnected = " + NetworkUtils.isConnected() + " type = " + NetworkUtils.getNetworkType())
                }
            }
        }
    }
}
