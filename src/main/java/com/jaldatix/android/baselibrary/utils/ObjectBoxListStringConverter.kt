/*
 * Stores a List<String> property as a JSON array string and reads it back, e.g. listOf("a", "b")
 * as ["a","b"]; null stays null both ways.
 */
package com.jaldatix.android.baselibrary.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

/**
 * List<String>转换器：以JSON数组字符串入库
 */
class ObjectBoxListStringConverter : PropertyConverter<List<String>, String> {

    private val gson = Gson()
    /**
     * The anonymous TypeToken subclass keeps the String element type that erasure would drop.
     */
    private val type = object : TypeToken<List<String>>() {}.type

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        return if (databaseValue == null) null else gson.fromJson(databaseValue, type)
    }

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        return if (entityProperty == null) null else gson.toJson(entityProperty)
    }
}
