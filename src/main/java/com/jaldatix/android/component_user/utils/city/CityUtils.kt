/*
 * Imports region data from the city.json asset into local storage and then looks up cities by
 * code. The lookups read whatever getCityDataFromAsset saved. Each call creates its own
 * CityLocalDataSource, so the companion keeps no state.
 */
package com.jaldatix.android.component_user.utils.city

import android.content.Context

import com.jaldatix.android.baselibrary.db.CityEntity
import com.jaldatix.android.commonlibrary.repository.datasource.local.CityLocalDataSource
import com.jaldatix.android.commonlibrary.utils.city.JsonFileReader
import com.jaldatix.android.commonlibrary.utils.city.RegionBean

import java.util.ArrayList

class CityUtils {
    companion object {
        fun getCityDataFromAsset(context: Context) {
            val JsonData = JsonFileReader.getJson(context, "city.json")//获取assets目录下的json文件数据
            val mList: ArrayList<RegionBean> = JsonFileReader.parseData(JsonData)//转成实体
            val cityList = ArrayList<CityEntity>()
            // Only the nested city entries are collected into one flat list; the region objects
            // themselves are not saved.
            for (regionBean in mList) {
                for (cityBean in regionBean.cmsRegionDtoList) {
                    cityList.add(cityBean)
                }

            }
            CityLocalDataSource().saveCityList(list = cityList)
        }

        fun getCityEntityByCode(cityCode: String?): CityEntity? {
            // A null code returns null without reading storage.
            return cityCode?.let {
                CityLocalDataSource().getCityEntityByCode(cityCode = it)
            }

        }

        fun getCityNameByCode(cityCode: String?): String {
            // A null code and a code with no stored city both give an empty string.
            return cityCode?.let {
                CityLocalDataSource().getCityEntityByCode(cityCode = it)?.regionFullName ?: ""
            } ?: ""
        }
    }
}
