/*
 * Asks VersionRepository for the latest version, given the current version string and a platform
 * code, and routes the response into getLatestVersionLD for views to observe.
 */
package com.jaldatix.android.commonlibrary.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.version.VersionBean
import com.jaldatix.android.commonlibrary.repository.VersionRepository

/**
 * 版本管理模块的ViewModel
 */
class VersionViewModel(private val versionRepository: VersionRepository) : BaseViewModel() {

    val getLatestVersionLD by lazy { StatusDataLiveData<VersionBean>() }


    /**
     * 拉取最新版本号
     */
    fun getLatestVersion(version: String, platform:Int=0) {
        // platform is 0 when callers omit it. Both arguments pass through unchanged, and the
        // result reaches getLatestVersionLD through a StatusResourceObserver.
        versionRepository.getLatestVersion(version, platform)
                .subscribe(StatusResourceObserver(getLatestVersionLD))
    }

}
