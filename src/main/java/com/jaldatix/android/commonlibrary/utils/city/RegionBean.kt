package com.jaldatix.android.commonlibrary.utils.city

import com.jaldatix.android.baselibrary.db.CityEntity

/**
 * 一个地区（省）及其下属城市，city.json 数组的一项
 */
class RegionBean(var cmsRegionDtoList: List<CityEntity> = ArrayList())
