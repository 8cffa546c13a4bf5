/*
 * Stores a list property as a JSON array string through Gson. It uses the concrete subclass's
 * element type, so entries come back as that class rather than generic maps; null stays null both
 * ways.
 */
package com.jaldatix.android.baselibrary.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.ParameterizedType

/**
 * List<T>转换器：以JSON数组字符串入库
 * Must be subclassed with a concrete T (class XConverter : ConverterT<X>()), because the element
 * type is read from the subclass's declared superclass.
 */
abstract class ConverterT<T> : PropertyConverter<List<T>, String> {

    private val gson = Gson()
    private val type = TypeToken.getParameterized(
        List::class.java,
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    ).type

    override fun convertToEntityProperty(databaseValue: String?): List<T>? {
        return if (databaseValue == null) null else gson.fromJson(databaseValue, type)
    }

    override fun convertToDatabaseValue(entityProperty: List<T>?): String? {
        return if (entityProperty == null) null else gson.toJson(entityProperty)
    }
}
