/*
 * getJson reads an asset into a string, and parseData turns that string into RegionBean objects
 * with Gson.
 */
package com.jaldatix.android.commonlibrary.utils.city

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 读取 assets 下的 json 文件并解析地区数据
 */
object JsonFileReader {

    /**
     * The whole text of the asset [fileName], read as UTF-8.
     */
    fun getJson(context: Context, fileName: String): String {
        // use closes the reader even when reading throws.
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    /**
     * Parses a json array of regions.
     */
    fun parseData(result: String): ArrayList<RegionBean> {
        // The TypeToken subclass keeps the list's element type.
        return Gson().fromJson(result, object : TypeToken<ArrayList<RegionBean>>() {}.type)
    }
}
