/*
 * Wraps the AMap location client in a lazily created singleton that makes single high-accuracy
 * fixes and hands each outcome to every waiting MapLocationListener. startLocation registers a
 * listener and, when no request is pending, may answer at once from the client's last known
 * location after a first success; it then arms a five-minute timer and starts the client. The
 * client calls back onLocationChanged, which sorts the result into success, no-permission or
 * failure callbacks. resetState then clears all listeners and stops the client. If the timer fires
 * while a request is still pending, every waiting listener is failed.
 */
package com.cyvadex.android.map.amap;

import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 高德定位封装: 高精度模式单次定位，开启定位缓存，
 * 通过 MapLocationListener 回调定位结果。
 * 定位开始后启动5分钟倒计时，倒计时内再次请求定位时优先返回上次定位信息。
 */
public class AMapLocationProvider implements AMapLocationListener {
    /**
     * Null after releaseLocationManager; startLocation rebuilds it through initLocationClient
     * before use.
     */
    private AMapLocationClient mMapLocationClient;
    /**
     * True while no fix is pending. While it is false, startLocation only adds the listener, so
     * later callers join the pending request instead of starting another.
     */
    private boolean mLocationFinish = true;
    /**
     * Stays true until the first result with error code 0; until then the last-known-location
     * shortcut is never used.
     */
    private boolean isFirstLocation = true;
    /**
     * Listeners waiting on the current request; every outcome path clears it after notifying.
     */
    private List<MapLocationListener> mLocationListenerList = new ArrayList<>(7);
    /**
     * Five-minute timer handle. resetState does not cancel it, so it stays live after a result and
     * marks the window in which requests are answered from the last known location.
     */
    private Disposable mLocationDelay;

    private AMapLocationProvider() {
        initLocationClient();
    }

    /**
     * Creates and configures the location client. Also used to rebuild it after release.
     */
    private void initLocationClient() {
        // Built on the application context from Utils.getApp, not on any activity.
        mMapLocationClient = new AMapLocationClient(Utils.getApp());
        mMapLocationClient.setLocationListener(this);
        AMapLocationClientOption mMapLocationClientOption = new AMapLocationClientOption();
        mMapLocationClientOption.setHttpTimeOut(8 * 1000);//定位请求超时时间
        mMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mMapLocationClientOption.setOnceLocation(true);//单次定位
        mMapLocationClientOption.setOnceLocationLatest(true);//单次定位 最新
        mMapLocationClientOption.setLocationCacheEnable(true);//开启定位缓存
        mMapLocationClientOption.setMockEnable(false);//不允许模拟位置
        mMapLocationClient.setLocationOption(mMapLocationClientOption);
    }

    /**
     * The holder class is initialised on the first call, so the JVM creates the single instance
     * lazily and only once.
     */
    public static AMapLocationProvider getLocationManager() {
        return SingleTonHolder.sAMapLocationProvider;
    }

    private static class SingleTonHolder {
        private static final AMapLocationProvider sAMapLocationProvider = new AMapLocationProvider();
    }

    /**
     * 根据经纬度计算两点之间直线距离(米)
     *
     * @param latitude1  纬度
     * @param longitude1 经度
     * @param latitude2  纬度
     * @param longitude2 经度
     */
    public static float calculateLineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        return AMapUtils.calculateLineDistance(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
    }

    /**
     * 启动定位
     *
     * @param locationListener 定位结果监听
     */
    public void startLocation(@NonNull MapLocationListener locationListener) {
        // A listener already waiting is ignored, so it gets one callback per request however often
        // it registers.
        if (mLocationListenerList.contains(locationListener)) {
            return;
        }
        mLocationListenerList.add(locationListener);
        if (mLocationFinish) {
            // A live timer means a request started under five minutes ago. For example, a fix made
            // at 0:00 that succeeded lets a request at 1:00 be answered from the cache without
            // starting the client.
            if (mLocationDelay != null && !mLocationDelay.isDisposed()) {
                if (returnLastLocationInfo()) {
                    return;
                } else {
                    // No cached location is available, so the old window is cancelled and a fresh
                    // timer and fix follow.
                    mLocationDelay.dispose();
                }
            }
            // Outside the window, after a first success, callers get the cached location at once
            // and the list is cleared. The new fix still starts, but it only reaches listeners
            // added afterwards.
            if (!isFirstLocation) {
                returnLastLocationInfo();
            }
            //定位超时倒计时
            mLocationDelay = Observable.timer(5, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        LogUtils.i("定位倒计时结束");
                        // Nulls the handle so the next startLocation sees no open window and
                        // starts a fresh fix.
                        stopLocationDelay();
                        // Only fails listeners if no result has arrived; after a success the timer
                        // just closes the window.
                        if (!mLocationFinish) {
                            for (MapLocationListener mapLocationListener : mLocationListenerList) {
                                mapLocationListener.onLocationFailed();
                            }
                            resetState();
                        }
                    });
            // Marked pending before the client starts, so startLocation calls made before the
            // callback only queue their listeners.
            mLocationFinish = false;
            if (mMapLocationClient == null) {
                initLocationClient();
            }
            mMapLocationClient.startLocation();
        }
    }

    /**
     * 返回上次定位的信息
     */
    private boolean returnLastLocationInfo() {
        // The shortcut is used only after a successful fix. The client's last known location is
        // preferred.
        if (!isFirstLocation) {//不是第一次请求定位
            MapLocation aMapLocation;
            if (mMapLocationClient != null && mMapLocationClient.getLastKnownLocation() != null) {
                aMapLocation = aMapLocationConvertMapLocation(mMapLocationClient.getLastKnownLocation());
            } else {
                aMapLocation = getDbLocation();//读取缓存中上一次定位信息
            }
            if (aMapLocation != null) {//直接返回上次定位信息
                for (MapLocationListener mapLocationListener : mLocationListenerList) {
                    mapLocationListener.onLocationSuccess(aMapLocation);
                }
                // Cleared so these listeners are not notified again. Returning true tells
                // startLocation to skip a new fix.
                mLocationListenerList.clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 取消定位倒计时
     */
    private void stopLocationDelay() {
        // An already disposed handle is left as it is; only a live one is disposed and nulled.
        if (mLocationDelay != null && !mLocationDelay.isDisposed()) {
            mLocationDelay.dispose();
            mLocationDelay = null;
        }
    }

    /**
     * 移除定位请求监听
     *
     * @param locationListener 要移除的定位结果监听
     */
    public void removeListener(MapLocationListener locationListener) {
        // A removed listener gets no callback. The request and its timer keep running even if the
        // list becomes empty.
        if (mLocationListenerList.contains(locationListener)) {
            mLocationListenerList.remove(locationListener);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //错误码 0: 定位成功, 12: 缺少定位权限
        if (aMapLocation != null && (aMapLocation.getErrorCode() == 0
                || aMapLocation.getErrorCode() == 12)) {
            printLogInfo(aMapLocation);//打印定位信息
            if (aMapLocation.getErrorCode() == 0) {//定位成功
                // The first successful fix enables the cached-location shortcut for later
                // requests.
                isFirstLocation = false;
                saveLocationData(aMapLocation);
                MapLocation mapLocation = aMapLocationConvertMapLocation(aMapLocation);
                for (MapLocationListener locationListener : mLocationListenerList) {
                    locationListener.onLocationSuccess(mapLocation);
                }
                resetState();
            } else if (aMapLocation.getErrorCode() == 12) {
                for (MapLocationListener locationListener : mLocationListenerList) {
                    locationListener.onNoLocationPermission();
                }
                resetState();
            }
        } else {//定位信息为空或定位失败
            for (MapLocationListener locationListener : mLocationListenerList) {
                locationListener.onLocationFailed();
            }
            resetState();
        }
    }

    /**
     * Ends the current request: marks it finished, drops all listeners and stops the client. It
     * leaves the timer running.
     */
    private void resetState() {
        mLocationFinish = true;
        mLocationListenerList.clear();
        if (mMapLocationClient != null) {
            mMapLocationClient.stopLocation();//停止定位
        }
    }

    /**
     * Full teardown: unregisters this listener and destroys the client. The next startLocation
     * rebuilds it.
     */
    public void releaseLocationManager() {
        if (mMapLocationClient != null) {
            mMapLocationClient.unRegisterLocationListener(this);
            mMapLocationClient.stopLocation();//停止定位
            mMapLocationClient.onDestroy();//销毁定位客户端。
            mMapLocationClient = null;
        }
        // Runs after the client is nulled, so it only clears state. The timer is then cancelled so
        // it cannot later fail listeners of a released manager.
        resetState();
        stopLocationDelay();
    }

    private void saveLocationData(AMapLocation aMapLocation) {
        //暂不保存定位信息
    }

    /**
     * 将高德定位信息转为内部MapLocation
     *
     * @param aMapLocation 高德定位信息
     */
    private MapLocation aMapLocationConvertMapLocation(AMapLocation aMapLocation) {
        // Copies each field into a new MapLocation built from the provider name. Callers therefore
        // receive this package's type rather than the AMap object.
        MapLocation mapLocation = new MapLocation(aMapLocation.getProvider());
        mapLocation.setErrorCode(aMapLocation.getErrorCode());
        mapLocation.setSatellites(aMapLocation.getSatellites());
        mapLocation.setLocationType(aMapLocation.getLocationType());
        mapLocation.setGpsAccuracyStatus(aMapLocation.getGpsAccuracyStatus());
        mapLocation.setTime(aMapLocation.getTime());
        mapLocation.setElapsedRealtimeNanos(aMapLocation.getElapsedRealtimeNanos());
        mapLocation.setSpeed(aMapLocation.getSpeed());
        mapLocation.setAccuracy(aMapLocation.getAccuracy());
        mapLocation.setBearing(aMapLocation.getBearing());
        mapLocation.setLongitude(aMapLocation.getLongitude());
        mapLocation.setLatitude(aMapLocation.getLatitude());
        mapLocation.setAltitude(aMapLocation.getAltitude());
        mapLocation.setMock(aMapLocation.isMock());
        mapLocation.setOffset(aMapLocation.isOffset());
        mapLocation.setFixLastLocation(aMapLocation.isFixLastLocation());
        mapLocation.setFloor(aMapLocation.getFloor());
        mapLocation.setCityCode(aMapLocation.getCityCode());
        mapLocation.setCity(aMapLocation.getCity());
        mapLocation.setAdCode(aMapLocation.getAdCode());
        mapLocation.setAoiName(aMapLocation.getAoiName());
        mapLocation.setBuildingId(aMapLocation.getBuildingId());
        mapLocation.setCountry(aMapLocation.getCountry());
        mapLocation.setDescription(aMapLocation.getDescription());
        mapLocation.setDistrict(aMapLocation.getDistrict());
        mapLocation.setErrorInfo(aMapLocation.getErrorInfo());
        mapLocation.setLocationDetail(aMapLocation.getLocationDetail());
        mapLocation.setAddress(aMapLocation.getAddress());
        mapLocation.setProvince(aMapLocation.getProvince());
        mapLocation.setPoiName(aMapLocation.getPoiName());
        mapLocation.setStreet(aMapLocation.getStreet());
        return mapLocation;
    }

    private MapLocation getDbLocation() {
        return null;
    }

    /**
     * 打印定位类型和错误码说明
     *
     * @param aMapLocation 高德定位信息
     */
    private void printLogInfo(AMapLocation aMapLocation) {
        String locationTypeStr;
        // Only used for logging. Type codes without a case, such as 7, log "其他".
        switch (aMapLocation.getLocationType()) {
            case 1:
                locationTypeStr = "定位结果:GPS定位结果,通过设备GPS定位模块返回的定位结果";
                break;
            case 2:
                locationTypeStr = "定位结果:前次定位结果,网络定位请求低于1秒、或两次定位之间设备位置变化非常小时返回，设备位移通过传感器感知";
                break;
            case 3:
                locationTypeStr = "定位结果:已合并到AMapLocation.LOCATION_TYPE_SAME_REQ";
                break;
            case 4:
                locationTypeStr = "定位结果:缓存定位结果,返回一段时间前设备在相同的环境中缓存下来的网络定位结果，节省无必要的设备定位消耗";
                break;
            case 5:
                locationTypeStr = "定位结果:Wifi定位结果,属于网络定位，定位精度相对基站定位会更好";
                break;
            case 6:
                locationTypeStr = "定位结果:基站定位结果,属于网络定位";
                break;
            case 8:
                locationTypeStr = "定位结果:离线定位结果,";
                break;
            case 9:
                locationTypeStr = "定位结果:最后位置缓存";
                break;
            default:
                locationTypeStr = "定位结果:其他";
                break;
        }
        LogUtils.i(locationTypeStr);
        String errorInfo;
        // Codes without a case, such as 17, log "未知错误". The callback paths themselves only check
        // codes 0 and 12.
        switch (aMapLocation.getErrorCode()) {
            case 0:
                errorInfo = "定位成功。";
                break;
            case 1:
                errorInfo = "一些重要参数为空，如context";
                break;
            case 2:
                errorInfo = "定位失败，由于仅扫描到单个wifi，且没有基站信息。";
                break;
            case 3:
                errorInfo = "获取到的请求参数为空，可能获取过程中出现异常";
                break;
            case 4:
                errorInfo = "请求服务器过程中的异常，多为网络情况差，链路不通导致";
                break;
            case 5:
                errorInfo = "请求被恶意劫持，定位结果解析失败";
                break;
            case 6:
                errorInfo = "定位服务返回定位失败";
                break;
            case 7:
                errorInfo = "KEY鉴权失败";
                break;
            case 8:
                errorInfo = "Android exception常规错误";
                break;
            case 9:
                errorInfo = "定位初始化时出现异常";
                break;
            case 10:
                errorInfo = "定位客户端启动失败";
                break;
            case 11:
                errorInfo = "定位时的基站信息错误";
                break;
            case 12:
                errorInfo = "缺少定位权限";
                break;
            case 13:
                errorInfo = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用";
                break;
            case 14:
                errorInfo = "GPS定位失败，由于设备当前GPS状态差";
                break;
            case 15:
                errorInfo = "定位结果被模拟导致定位失败";
                break;
            case 16:
                errorInfo = "当前POI检索条件、行政区划检索条件下，无可用地理围栏";
                break;
            case 18:
                errorInfo = "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式";
                break;
            case 19:
                errorInfo = "定位失败，由于手机没插sim卡且WIFI功能被关闭";
                break;
            default:
                errorInfo = "未知错误";
                break;
        }
        LogUtils.i(errorInfo);
    }

}
