/*
 * Handles a tap on the location control of the post-creation screen. It logs a click event and
 * hides the keyboard, then branches on the activity's permission flag and cached city. Without
 * permission, it shows a dialog that opens the system permission settings. With permission but no
 * city, it starts a location request whose result arrives through the activity's listener. With a
 * city, it offers a menu to show that city or hide the location.
 */
package com.jaldatix.android.component_square.ui.dynamic.create

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.cyvadex.android.map.amap.AMapLocationProvider
import com.blankj.utilcode.util.KeyboardUtils

class LocationClickAction(private val activity: DynamicCreateActivity) : () -> Unit {

    override fun invoke() {
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(nowPage = activity.pageName(), pageName = activity.pageName(), pageId = activity.pageId(), pageElementId = "101"))
        KeyboardUtils.hideSoftInput(activity)

        if (activity.hasLocationPermission) {
            if (activity.city.isEmpty()) {
                // An empty city means no fix has been stored yet; the listener fills in the city
                // and sets the location when one arrives.
                AMapLocationProvider.getLocationManager().startLocation(activity.locationListener)
            } else {
                BottomMenu.builder(activity)
                        .menuList(mutableListOf<String>(activity.city, "不显示位置"))
                        .itemClick {
                            // The index follows the menu list order: 0 is the cached city and 1 is
                            // the hide option.
                            when (it) {
                                0 ->
                                    activity.setLocation(activity.city)
                                1 ->
                                    activity.setLocation(null)
                            }
                        }
                        .build()
                        .show()
            }
        }else{
            CommDialog.builder(activity.mContext)
                    .setTitleStr("开启定位服务")
                    .setContentStr("授权咪哒星球使用定位服务可以让更多人看到你的动态哦.")
                    .setCancelStr("我再看看")
                    .setConfirmStr("前往授权")
                    .setConfirmClick { PermissionUtils.gotoPermissionSetting(activity) }
                    .build()
                    .show()
        }
    }
}
