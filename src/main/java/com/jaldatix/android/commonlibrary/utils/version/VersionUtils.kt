/*
 * Shows a version-update dialog for an activity and keeps the latest version info in this
 * singleton. The first call asks the view model to fetch it, using the installed app's version
 * name. A Success status from the LiveData stores the data, fills the dialog and shows it, while
 * other statuses are ignored. Later calls skip the request and show the stored data at once.
 */
package com.jaldatix.android.commonlibrary.utils.version

import android.arch.lifecycle.Observer

import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.bean.version.VersionBean
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.version.VersionDialog
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.blankj.utilcode.util.AppUtils

object VersionUtils {
    private var versionBean: VersionBean? = null

    /** The observer added by the last call, removed before the next one adds its own. */
    private var lastObserver: Observer<StatusData<VersionBean>>? = null

    fun showVersionUpdateDialog(owner: CommActivity, versionViewModel: VersionViewModel) {
        val versionDialog = VersionDialog(owner)
        val versionObserver = Observer<StatusData<VersionBean>> { it ->
            when (it) {
                is StatusData.Success -> {
                    versionBean = it.data
                    versionDialog.setVersionData(versionBean)
                    versionDialog.show()
                }
                else -> {}
            }
        }
        // Only one observer stays registered, so a dialog from an earlier call is not shown again
        // when the LiveData emits.
        lastObserver?.let { versionViewModel.getLatestVersionLD.removeObserver(it) }
        versionViewModel.getLatestVersionLD.observe(owner, versionObserver)
        lastObserver = versionObserver
        if (versionBean == null) {
            val appVersionName = AppUtils.getAppVersionName()
            versionViewModel.getLatestVersion(appVersionName)
        } else {
            versionDialog.setVersionData(versionBean)
            versionDialog.show()
        }
    }
}
