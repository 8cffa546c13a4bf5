/*
 * ObjectBox entity for one region record, stored under its own mid, which is separate from the
 * region's id.
 */
package com.jaldatix.android.baselibrary.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * Because mid defaults to 0, ObjectBox treats the object as new and assigns the id on put.
 */
@Entity
data class CityEntity(@Id var mid: Long = 0,
                      val id: Long,
                      val level: Int,
                      val regionCode: String,
                      val regionName: String,
                      val parentId: Int,
                      val longitude: Double,
                      val latitude: Double,
                      val pinYin: String,
                      val pinYinFirst: String,
                      val regionFullName: String)
