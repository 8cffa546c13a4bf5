/*
 * Reads and writes CityEntity rows in the ObjectBox store that the base class's box() opens: one
 * lookup by region code and one bulk save.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.local

import com.jaldatix.android.baselibrary.base.repository.BaseLocalDataSource
import com.jaldatix.android.baselibrary.db.CityEntity
import com.jaldatix.android.baselibrary.db.CityEntity_

class CityLocalDataSource : BaseLocalDataSource() {

    /**
     * 查询区县编码获取区县信息
     */
    fun getCityEntityByCode(cityCode: String): CityEntity? {
        // The query is built with an empty placeholder value, and the real cityCode is bound
        // afterwards by setParameter; findFirst returns the first matching row, or null when no
        // row has that region code.
        return box(CityEntity::class.java).query()
                .equal(CityEntity_.regionCode, "")
                .build()
                .setParameter(CityEntity_.regionCode, cityCode)
                .findFirst()
    }

    /**
     * 保存城市列表信息
     */
    fun saveCityList(list: MutableList<CityEntity>) {
        box(CityEntity::class.java).put(list)
    }
}
