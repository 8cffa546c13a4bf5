/*
 * Shows one of two mission dialogs, popular for type 1 or heroism otherwise, and fills it from a
 * per-type cached MissionBean or from a MissionViewModel request. State shared across calls:
 * isShow blocks a new popup until the current dialog is dismissed, and the two beans keep the last
 * successful result until resetData clears them. Each call adds a new observer to
 * getMissionDataLD, and the dialog's dismiss listener removes it again. Only types 1 and 2 lead to
 * a fetch or a cached display.
 */
package com.jaldatix.android.commonlibrary.utils

import android.arch.lifecycle.Observer
import android.support.v7.app.AppCompatDialog
import android.view.View
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.task.HeroismWindow
import com.jaldatix.android.commonlibrary.view.task.PopularWindow
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel

/**
 * 大家都在干 、人气
 */
object MissionUtils {

    private var lastTime: Long = 0
    private var isShow = false
    private var popularBean: MissionBean? = null
    private var heroismBean: MissionBean? = null

    fun showMissionPopup(owner: CommActivity, missionViewModel: MissionViewModel, type: Int, parentView: View) {
        if (isShow) return
        isShow = true

        val popupWindow: AppCompatDialog = if (type == 1) PopularWindow(owner) else HeroismWindow(owner)

        // Only Success results are used. Other states leave the dialog unshown, and data is
        // asserted non-null.
        val missionObserver = Observer<StatusData<MissionBean>> {
            if (it is StatusData.Success) {
                if (type == 1)
                    popularBean = it.data
                else
                    heroismBean = it.data
                setData(popupWindow, it.data!!)
            }
        }
        popupWindow.setOnDismissListener {
            isShow = false
            missionViewModel.getMissionDataLD.removeObserver(missionObserver)
        }
        missionViewModel.getMissionDataLD.observe(owner, missionObserver)

        if (type == 1)//人气
            if (popularBean == null)
                missionViewModel.getMissionData(type)
            else
                setData(popupWindow, popularBean!!)

        if (type == 2)//大家都在干
            if (heroismBean == null)
                missionViewModel.getMissionData(type)
            else
                setData(popupWindow, heroismBean!!)
    }

    private fun setData(popupWindow: AppCompatDialog, missionBean: MissionBean) {
        // LiveData can hand its latest value to a new observer right away, so a cached display and
        // an emission may both arrive. This check keeps the dialog from being shown twice.
        if (popupWindow.isShowing)
            return
        if (popupWindow is PopularWindow) {
            popupWindow.show()
            popupWindow.setMissionData(missionBean)
        }
        if (popupWindow is HeroismWindow) {
            popupWindow.show()
            popupWindow.setMissionData(missionBean)
        }
    }

    fun resetData() {
        popularBean = null
        heroismBean = null
    }
}
