/*
 * Receives location results for the creation screen and writes them back into the activity. A
 * successful fix is cached and copied into the activity's coordinate and city fields, then shown
 * or hidden depending on the signed-in user's city code. Missing permission and failure both clear
 * the permission flag, the shown location and the cache, so the next tap on the location control
 * opens the permission dialog.
 */
package com.jaldatix.android.component_square.ui.dynamic.create

import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.utils.LocationUtils
import com.cyvadex.android.map.amap.MapLocation
import com.cyvadex.android.map.amap.MapLocationListener
import com.blankj.utilcode.util.LogUtils

class LocationListenerImpl(private val activity: DynamicCreateActivity) : MapLocationListener {
    override fun onLocationSuccess(location: MapLocation?) {
        location?.let {
            LocationUtils.cacheLocation(it)
            activity.longitude = it.longitude
            activity.latitude = it.latitude
            activity.city = it.city
            activity.cityCody = it.cityCode

            // A missing user or city code falls into the null branch and leaves the shown location
            // unchanged, although the fields above were already updated.
            when (UserManager.getInstance().userBean?.cityCode?.isNotBlank()) {
                true -> activity.setLocation(activity.city)
                false -> activity.setLocation(null)
                null -> {}
            }
        }
    }

    override fun onNoLocationPermission() {
        activity.hasLocationPermission = false
        activity.setLocation(null)
        LocationUtils.clearCache()
        LogUtils.e("requestPermission 定位失败,没有权限")
    }

    override fun onLocationFailed() {
        activity.hasLocationPermission = false
        activity.setLocation(null)
        LocationUtils.clearCache()
        LogUtils.e("定位失败")
    }

}
