/*
 * Holds one shared Gson instance, created in the object's initializer, and uses it to turn objects
 * into JSON text and to turn JSON text back into single objects, lists or string-keyed maps. Most
 * methods return an empty string or null when the instance is absent. The bean readers also return
 * null for empty input. The list reader parses the text itself and converts element by element,
 * while the map readers pass a TypeToken type to fromJson.
 */
package com.jaldatix.android.commonlibrary.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtil {
    private var gson: Gson? = null

    init {
        if (gson == null) {
            gson = Gson()
        }
    }

    fun gsonString(any: Any): String {
        var gsonString = ""
        if (gson != null) {
            gsonString = gson!!.toJson(any)
        }
        return gsonString
    }

    //转成bean
    fun <T> gsonToBean(gsonString: String, cls: Class<T>): T? {
        var t: T? = null
        if (!TextUtils.isEmpty(gsonString)) {
            if (gson != null) {
                t = gson!!.fromJson(gsonString, cls)
            }
        }
        return t
    }

    //转成bean
    fun <T> gsonToBean(gsonString: String, type: Type): T? {
        var t: T? = null
        if (!TextUtils.isEmpty(gsonString)) {
            if (gson != null) {
                t = gson!!.fromJson(gsonString, type)
            }
        }
        return t
    }

    //转成list
    fun <T> gsonToList(gsonString: String, cls: Class<T>): List<T> {
        val mList = ArrayList<T>()
        val element = JsonParser().parse(gsonString)
        // asJsonArray throws when the parsed root is not an array, for example an object. This
        // method has no empty-input guard.
        val array = element.asJsonArray
        array.mapTo(mList) { gson!!.fromJson(it, cls) }
        return mList
    }

    //转成list中有map的
    fun <T> gsonToListMaps(gsonString: String): List<Map<String, T>>? {
        var list: List<Map<String, T>>? = null
        if (gson != null) {
            list = gson!!.fromJson(gsonString,
                    object : TypeToken<List<Map<String, T>>>() {}.type)
        }
        return list
    }

    //转成map的
    fun <T> gsonToMaps(gsonString: String): Map<String, T>? {
        var map: Map<String, T>? = null
        if (gson != null) {
            map = gson!!.fromJson(gsonString,
                    object : TypeToken<Map<String, T>>() {}.type)
        }
        return map
    }
}
