/*
 * Shares one UserBean through a LiveDataBus channel keyed by a fixed string: setValue posts to it,
 * and addObserver ties a callback to a LifecycleOwner. The callback is attached with
 * observeForever at ON_START and removed at ON_DESTROY, so it still receives values while the
 * owner is stopped.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object UserInfoGlobal {
    private const val  LIVEDATA_KEY_USER_BEAN="livedata_key_user_bean"

    fun addObserver(lifecycleOwner:LifecycleOwner,userBeanCallBack:(Bean:UserBean)->Unit){
        //构造Observer对象
        val observer= Observer<UserBean> {
            // Null values on the channel are dropped, so the callback only sees a non-null
            // UserBean.
            if(it!=null)
            {
                userBeanCallBack(it)
            }
        }
        //绑定Observer对象


        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get()
                    .with(LIVEDATA_KEY_USER_BEAN, UserBean::class.java)
                    .observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get()
                    .with(LIVEDATA_KEY_USER_BEAN, UserBean::class.java)
                    .removeObserver(observer)
            }
        })
    }

    /**
     * postValue may be called from any thread; observers get the value later on the main thread,
     * and quick successive posts may deliver only the last.
     */
    fun setValue(userBean:UserBean){
        LiveDataBus.get()
            .with(LIVEDATA_KEY_USER_BEAN, UserBean::class.java)
            .postValue(userBean)
    }
}
