/*
 * Keeps the last known location in the default MMKV store under three fixed keys, and measures the
 * straight-line distance between two coordinates with AMapUtils. cacheLocation writes latitude,
 * longitude and city code together, and clearCache removes the same three keys. The coordinate
 * getters fall back to 0.0 when nothing is stored.
 */
package com.jaldatix.android.commonlibrary.utils

import com.cyvadex.android.map.amap.MapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.tencent.mmkv.MMKV

object LocationUtils {


    //定位
    fun cacheLocation(location: MapLocation?) {
        // A null location leaves any previously cached values as they were.
        if (location != null) {
            val mmkv = MMKV.defaultMMKV()
            mmkv.encode("KEY_LOCATION_LAT", location.latitude)
            mmkv.encode("KEY_LOCATION_LNG", location.longitude)
            mmkv.encode("KEY_LOCATION_CITYCODE", location.cityCode)
        }
    }

    fun clearCache() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.run {
            removeValueForKey("KEY_LOCATION_LAT")
            removeValueForKey("KEY_LOCATION_LNG")
            removeValueForKey("KEY_LOCATION_CITYCODE")
        }
    }


    fun getCityCode(): String? {
        return MMKV.defaultMMKV().decodeString("KEY_LOCATION_CITYCODE")
    }

    fun getLatitude(): Double = MMKV.defaultMMKV().decodeDouble("KEY_LOCATION_LAT", 0.0)

    fun getLongitude(): Double = MMKV.defaultMMKV().decodeDouble("KEY_LOCATION_LNG", 0.0)


    /**
     * 2点之间的距离，单位：米
     */
    fun getAMapDistance(latitude1:Double,longitude1:Double,latitude2:Double,longitude2:Double): Float {

        val latLng1 = LatLng(latitude1,longitude1)
        val latLng2 = LatLng(latitude2,longitude2)

        return AMapUtils.calculateLineDistance(latLng1,latLng2)
    }
}
