/*
 * Mutable record of one playback load event: the source played, the load start, time and speed,
 * cache state and size, network type and carrier, and the client's IP, province and city. Nothing
 * is computed here; every value is set by the caller through setters. Several fields use integer
 * codes listed beside them, and some start at values outside those codes.
 */
package com.jaldatix.android.media.statistical.bean;

import com.jaldatix.android.media.entity.DataSource;

public class StatisticalInfoBean {
    //播放时间
    private String statisticalTime;
    //播发相关的数据信息
    private DataSource mDataSource;
    //是否存在缓存
    private int hasCache;//0是没有缓存 1是有缓存
    /**
     * Load duration kept as text, beside the numeric start time below, so any formatting is done
     * by whoever fills it.
     */
    private String loadTime;
    /**
     * Raw start timestamp; its unit is whatever the caller stores, since the bean does no
     * arithmetic.
     */
    private long loadStartTime;
    //加载速度 加载的数据/总共的时间
    private String loadSpeed;
    //缓存大小 单位字节
    private long cacheSize;
    //网络类型 0是4g,1是wifi
    private int networkType = -1;
    //网络供应商 1是移动,2是联通,3是电信,4是广电
    private int networkSeller;
    private String province;
    private String ip;
    private String city;
    /**
     * Set and read only through its own setter and getter; nothing in this class derives it from
     * the load times.
     */
    private long setResourceTime;

    public long getSetResourceTime() {
        return setResourceTime;
    }

    public void setSetResourceTime(long setResourceTime) {
        this.setResourceTime = setResourceTime;
    }

    /**
     * Returns 0, the no-cache code, until setHasCache is called.
     */
    public int getHasCache() {
        return hasCache;
    }

    public void setHasCache(int hasCache) {
        this.hasCache = hasCache;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public String getLoadSpeed() {
        return loadSpeed;
    }

    public void setLoadSpeed(String loadSpeed) {
        this.loadSpeed = loadSpeed;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Returns -1 until setNetworkType is called; -1 lies outside the 0 (4G) and 1 (Wi-Fi) codes,
     * so an unset value can be told apart from 4G.
     */
    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Returns 0 until set, which lies outside the carrier codes 1 to 4.
     */
    public int getNetworkSeller() {
        return networkSeller;
    }

    public void setNetworkSeller(int networkSeller) {
        this.networkSeller = networkSeller;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Kept as a String here, whereas PlayTimeInfoBean stores its statistical time as a long.
     */
    public String getStatisticalTime() {
        return statisticalTime;
    }

    public void setStatisticalTime(String statisticalTime) {
        this.statisticalTime = statisticalTime;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.mDataSource = dataSource;
    }
}
