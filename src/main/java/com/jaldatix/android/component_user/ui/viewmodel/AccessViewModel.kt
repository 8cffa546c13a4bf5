/*
 * Each public method starts a repository request and subscribes a StatusResourceObserver that
 * publishes the outcome into one of the lazily created LiveData fields for the UI to observe.
 * Phone binding and platform binding share one result channel, unbinding has its own, and the bind
 * list has a third.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.personal.AccessBean
import com.jaldatix.android.commonlibrary.repository.AccessRepository

class AccessViewModel(private val repository: AccessRepository) : BaseViewModel() {
    val bindLiveData by lazy { StatusDataLiveData<Any>() }

    val unbindLiveData by lazy { StatusDataLiveData<Any>() }

    val bindListLiveData by lazy { StatusDataLiveData<List<AccessBean>>() }

    /**
     * Reports into bindLiveData, the same LiveData as bindPlatform, so an observer cannot tell
     * which of the two binds produced a given status.
     */
    fun bindPhone(phoneNumber:String,verificationCode:String){
        repository.bindPhone(phoneNumber,verificationCode)
            .subscribe(StatusResourceObserver(bindLiveData))
    }

    fun bindPlatform(type:String,accessToken:String, openid:String){
        repository.bindPlatform(type,accessToken,openid)
            .subscribe(StatusResourceObserver(bindLiveData))
    }

    /**
     * Only the platform type is sent, so a type identifies at most one binding to remove.
     */
    fun unbindPlatform(type: String){
        repository.unbindPlatform(type)
            .subscribe(StatusResourceObserver(unbindLiveData))
    }

    /**
     * The resulting list of AccessBean is delivered through bindListLiveData.
     */
    fun getBindList(){
        repository.getBindList()
            .subscribe(StatusResourceObserver(bindListLiveData))
    }
}
