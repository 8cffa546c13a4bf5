/*
 * Callbacks through which AMapLocationProvider reports success, general failure or missing
 * location permission for a request.
 */
package com.cyvadex.android.map.amap;

public interface MapLocationListener {
    /**
     * 定位失败：定位结果为空、定位出错或定位超时
     */
    void onLocationFailed();

    /**
     * 定位成功获取定位信息
     *
     * @param aMapLocation 携带所有定位信息的对象
     */
    void onLocationSuccess(MapLocation aMapLocation);

    /**
     * 由于缺少定位权限导致的定位失败
     */
    void onNoLocationPermission();
}
