/*
 * Turns a link string into a flat map: the part before "?" becomes the title entry through getMsg,
 * and a fixed set of query parameters are copied under BuildUriConstants keys. Exceptions are
 * swallowed, so callers get whatever entries were added before a failure.
 */
package com.jaldatix.android.commonlibrary.utils

import android.net.Uri
import android.text.TextUtils

import com.jaldatix.android.commonlibrary.constants.BuildUriConstants

object AimyUriUtils {
    /**
     * Returns null only for an empty string, otherwise a possibly empty map. With no "?", or a "?"
     * at index 0, the whole string goes to getMsg and no query is parsed.
     */
    fun getUrlMap(str: String): Map<String, String>? {
        if (TextUtils.isEmpty(str)) return null
        val maps: MutableMap<String, String> = HashMap()
        try {
            if (str.indexOf("?") > 0) {
                val titleMsg = str.substring(0, str.indexOf("?"))
                // The title is stored before parsing, so it survives a query failure; an
                // out-of-range substring inside getMsg is caught by the outer catch instead.
                getMsg(titleMsg, maps)
                val uri: Uri
                try {
                    // getQueryParameter returns decoded values and throws for non-hierarchical
                    // URIs, which the inner catch absorbs.
                    uri = Uri.parse(str)
                    // 获取指定参数值
                    val name: String? = uri.getQueryParameter("name")
                    // Absent or empty parameters add no entry.
                    if (!TextUtils.isEmpty(name)) {
                        maps[BuildUriConstants.URL_NAME] = name!!
                    }
                    val sendId: String? = uri.getQueryParameter("userId")
                    if (!TextUtils.isEmpty(sendId)) {
                        maps[BuildUriConstants.URL_USER_ID] = sendId!!
                    }
                    val type: String? = uri.getQueryParameter("type")
                    if (!TextUtils.isEmpty(type)) {
                        maps[BuildUriConstants.URL_TYPE] = type!!
                    }
                    val id: String? = uri.getQueryParameter("id")
                    if (!TextUtils.isEmpty(id)) {
                        maps[BuildUriConstants.URL_ID] = id!!
                    }
                    val topicId: String? = uri.getQueryParameter("topicId")
                    if (!TextUtils.isEmpty(topicId)) {
                        maps[BuildUriConstants.URL_TOPIC_ID] = topicId!!
                    }
                    val sourceId: String? = uri.getQueryParameter("sourceId")
                    if (!TextUtils.isEmpty(sourceId)) {
                        maps[BuildUriConstants.URL_SOURCE_ID] = sourceId!!
                    }
                    val avatarUrl: String? = uri.getQueryParameter("avatarUrl")
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        maps[BuildUriConstants.URL_AVATAR_URL] = avatarUrl!!
                    }
                    val mid: String? = uri.getQueryParameter("mid")
                    if (!TextUtils.isEmpty(mid)) {
                        maps[BuildUriConstants.URL_MID] = mid!!
                    }
                    // The lookup is case-sensitive, so only the lowercase "packageid" key matches.
                    val packageId: String? = uri.getQueryParameter("packageid")
                    if (!TextUtils.isEmpty(packageId)) {
                        maps[BuildUriConstants.URL_PACKAGE_ID] = packageId!!
                    }
                    val version: String? = uri.getQueryParameter("version")
                    if (!TextUtils.isEmpty(version)) {
                        maps[BuildUriConstants.URL_VERSION] = version!!
                    }
                    val url: String? = uri.getQueryParameter("url")
                    if (!TextUtils.isEmpty(url)) {
                        maps[BuildUriConstants.URL] = url!!
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else {
                getMsg(str, maps)
            }
        } catch (e: Exception) {
            e.message
        }
        return maps
    }

    /**
     * Text starting with "http" is kept whole. Otherwise the prefix is skipped by length only,
     * without checking its text, and the title is the remainder up to the first "/": a remainder
     * of "topic/12" yields "topic", and a remainder without a slash is kept whole.
     */
    private fun getMsg(titleMsg: String, maps: MutableMap<String, String>) {
        if (titleMsg.startsWith("http")) {
            maps[BuildUriConstants.URL_TITLE_MSG] = titleMsg
        } else {
            val redirect = BuildUriConstants.REDIRECT
            val cyvaDex = BuildUriConstants.AIMY_MUSIC
            if (titleMsg.contains(redirect)) {
                // Skips the AIMY_MUSIC and REDIRECT lengths together; a string shorter than both
                // combined makes substring throw.
                maps[BuildUriConstants.URL_TITLE_MSG] =
                    titleMsg.substring(cyvaDex.length + redirect.length).split("/")
                        .toTypedArray()[0]
            } else {
                maps[BuildUriConstants.URL_TITLE_MSG] =
                    titleMsg.substring(cyvaDex.length).split("/")
                        .toTypedArray()[0]
            }
        }
    }
}
