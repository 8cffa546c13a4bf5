/*
 * Turns a user's decoration ids into stored decoration records, picture URLs and downloaded
 * chat-bubble files. Ids come from string-keyed maps on a UserBean or from plain maps, under one
 * of four fixed keys. getPicUrlByMap uses that key to choose which ObjectBox box to read. Bubble
 * lookups go from id to BubbleBean, then to a directory named by the bean's fileMD5, and then to
 * image files chosen by screen width or to colours read from a JSON file in that directory. All
 * methods share one lazily injected BoxStore.
 */
package com.jaldatix.android.commonlibrary.utils

import android.util.Log

import com.jaldatix.android.baselibrary.db.BubbleBean
import com.jaldatix.android.baselibrary.db.GameDecoBean
import com.jaldatix.android.baselibrary.db.GameEmoticonBean
import com.jaldatix.android.baselibrary.db.PendantBean
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils

import io.objectbox.BoxStore

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import kotlin.text.Charsets

import org.json.JSONObject
import org.kodein.di.generic.instance

class FancyUtils {

    /**
     * These four strings serve as map keys and also as the selector that getPicUrlByMap compares
     * against.
     */
    private val CHAT_BUBBLE = "ChatBubble"
    private val AVATAR_FRAME = "AvatarFrame"
    private val GAME_DECO = "GameDeco"
    private val GAME_EMOTICON = "GameEmoticon"

    /**
     * Resolved from RTVoiceManager.kodein on first use, so that container must be set up before
     * any database method runs.
     */
    private val boxStore: BoxStore by RTVoiceManager.kodein.instance()

    companion object {
        @get:JvmName("instance")
        val instance: FancyUtils
            get() = Holder.instance

        // Callers use both FancyUtils.instance and FancyUtils.getInstance().
        fun getInstance(): FancyUtils = Holder.instance
    }

    /**
     * The single instance is built when Holder is first touched, which happens on the first call
     * to instance or getInstance().
     */
    private object Holder {
        val instance = FancyUtils()
    }

    fun getBubbleId(userBean: UserBean?): Long {
        return getInfoMapId(CHAT_BUBBLE, userBean)
    }

    private fun getPendantId(userBean: UserBean?): Long {
        return getInfoMapId(AVATAR_FRAME, userBean)
    }

    private fun getGameDecoId(userBean: UserBean?): Long {
        return getInfoMapId(GAME_DECO, userBean)
    }

    private fun getGameEmoticonId(userBean: UserBean?): Long {
        return getInfoMapId(GAME_EMOTICON, userBean)
    }

    /** Reads the decoration id stored under [key] in the user's deco map, or -1 if absent or invalid. */
    private fun getInfoMapId(key: String?, userBean: UserBean?): Long {
        // The value is turned into a string before parsing. For example, 7 becomes "7" and then
        // 7L, while a null value becomes "null", fails to parse, and leaves -1.
        var mId = -1L
        if (null != userBean?.decoMap && userBean?.decoMap != null) {
            if (userBean?.decoMap!!.containsKey(key)) {
                try {
                    mId = "${userBean?.decoMap!![key]}".toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return mId
    }

    private fun getPendantByID(id: Long): PendantBean? {
        return boxStore.boxFor(PendantBean::class.java).get(id)
    }

    /**
     * All pendants are stored in one put call, and records whose id is already stored replace the
     * old ones.
     */
    fun savePendants(pendants: List<PendantBean>) {
        boxStore.boxFor(PendantBean::class.java).put(pendants)
    }

    private fun getAllPendants(): List<PendantBean> {
        return boxStore.boxFor(PendantBean::class.java).all
    }

    fun getPendantPicUrlByMap(map: Map<String, String>): String {
        return getPicUrlByMap(map, AVATAR_FRAME)
    }


    fun getBubbleByID(id: Long): BubbleBean? {
        var mBubble: BubbleBean? = null
        // Negative ids, such as the -1 from getInfoMapId, return null without reaching the
        // database.
        if (id < 0) {
            return null
        }
        try {
            // Database errors are logged, and the method returns null as it does for an unknown
            // id.
            mBubble = boxStore.boxFor(BubbleBean::class.java).get(id)
        } catch (e: Exception) {
            LogUtils.e("getBubbleByID error id：$id ", e)
        }
        return mBubble
    }

    fun saveBubbles(bubbles: List<BubbleBean>) {
        try {
            boxStore.boxFor(BubbleBean::class.java).put(bubbles)
        } catch (e: Exception) {
            Log.getStackTraceString(e) ?: ""
        }
    }

    private fun getAllBubbles(): List<BubbleBean> {
        return boxStore.boxFor(BubbleBean::class.java).all
    }

    private fun getBubblePicUrlByMap(map: Map<String, String>?): String {
        return getPicUrlByMap(map, CHAT_BUBBLE)
    }

    /**
     * Returns "" when the bubble is unknown or its directory is missing or empty. Otherwise the
     * "left" prefix gets a size suffix and the matching file is chosen.
     */
    fun getBubbleImgLeftSDPath(id: Long): String {
        val bubbleFileDir = getBubbleFileDir(id) ?: return ""
        val fmt = getBitmapFile("left")
        return getBubbleFileImg(bubbleFileDir, fmt)
    }

    fun getBubbleImgRightSDPath(id: Long): String {
        val bubbleFileDir = getBubbleFileDir(id) ?: return ""
        val fmt = getBitmapFile("right")
        return getBubbleFileImg(bubbleFileDir, fmt)
    }

    /** Appends the image size suffix that matches the current screen width. */
    fun getBitmapFile(str: String): String {
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        // For example, a width of 720 gives "left_x", 1080 gives "left_xx", and 1440 gives
        // "left_xxx".
        if (screenWidth <= 720) {
            return "${str}_x"
        } else if (screenWidth in 721..1439) {
            return "${str}_xx"
        }
        return "${str}_xxx"
    }

    fun getBubbleColorLeft(id: Long): String {
        val bubbleFileDir = getBubbleFileDir(id) ?: return ""
        return getBubbleColor(bubbleFileDir, "fontColorLeft")
    }

    fun getBubbleColorRight(id: Long): String {
        val bubbleFileDir = getBubbleFileDir(id) ?: return ""
        return getBubbleColor(bubbleFileDir, "fontColorRight")
    }

    fun getBubbleFontsSDPath(id: Long): String {
        return ""
    }

    fun hasDownBubbleFile(id: Long): Boolean {
        val bubbleFileDir = getBubbleFileDir(id)
        // getBubbleFileDir already returns null unless these same checks pass, so this mainly
        // reports whether a non-null directory came back.
        return bubbleFileDir != null && bubbleFileDir.isDirectory && bubbleFileDir.length() > 0
    }

    private fun getBubbleFileDir(id: Long): File? {
        val bean = getBubbleByID(id)
        val path: String = FilePathUtils.getAppPath(Utils.getApp()) + ".fancy"
        var bubbleDir: File? = null
        if (bean != null) {
            // The bean's fileMD5 names its subdirectory under the ".fancy" path.
            bubbleDir = File(path + File.separator + bean.fileMD5)
            if (!bubbleDir.exists() || !bubbleDir.isDirectory || bubbleDir.length() <= 0) {
                bubbleDir = null
            }
        }
        return bubbleDir
    }

    private fun getBubbleFileImg(dir: File, partName: String): String {
        // A larger size (a longer suffix) is taken only when the directory holds none of this size.
        var largerSize = ""
        if (dir.isDirectory) {
            // listFiles gives null on an I/O error, which is treated as having no image.
            val files = dir.listFiles() ?: return ""
            if (files.isNotEmpty()) {
                for (file in files) {
                    // File names are lowercased before matching, so the suffix from getBitmapFile
                    // matches regardless of case. The first non-empty file of this size wins.
                    if (file != null && file.length() > 0 && file.name.lowercase(Locale.getDefault())
                            .contains(partName)
                    ) {
                        // For example, with partName "left_xx", the file "left_xx.png" is returned
                        // at once, while "left_xxx.png" is only kept as a fallback. Smaller sizes
                        // such as "left_x.png" never match. The match is a plain substring test,
                        // so a name like "topleft_xx" also qualifies.
                        if (!file.name.lowercase(Locale.getDefault()).contains(partName + "x")) {
                            return file.absolutePath
                        }
                        if (largerSize.isEmpty()) largerSize = file.absolutePath
                    }
                }
            }
        }
        return largerSize
    }

    /** Reads [key] from the first JSON config file in the bubble directory that contains it. */
    private fun getBubbleColor(dir: File, key: String): String {
        if (dir.isDirectory) {
            val files = dir.listFiles() ?: return ""
            if (files.isNotEmpty()) {
                for (file in files) {
                    if (file != null && file.length() > 0 && file.name.lowercase(Locale.getDefault()).endsWith(
                            ".json"
                        )
                    ) {
                        val json = getJsonFromSD(file)
                        // An empty or unreadable JSON file stops the search with "" instead of
                        // moving on to later files. A file that parses but lacks the key lets the
                        // loop continue.
                        if (json.isEmpty()) {
                            return ""
                        }
                        try {
                            // CRLF pairs are removed first, so a trailing comma before a line
                            // break is joined to the next brace. For example, "{\"a\":\"1\",\r\n}"
                            // becomes "{\"a\":\"1\"}". A comma followed by a bare "\n" or a space
                            // is left in place.
                            val obj = JSONObject(json.replace("\r\n", "").replace(",}", "}"))
                            if (obj.has(key)) {
                                // optString converts non-string values to text, so a numeric
                                // colour also comes back as a string.
                                return obj.optString(key)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return ""
                        }
                    }
                }
            }
        }
        return ""
    }


    private fun getGameDecoByID(id: Long): GameDecoBean? {
        return boxStore.boxFor(GameDecoBean::class.java).get(id)
    }

    fun saveGameDecos(bubbles: List<GameDecoBean>) {
        boxStore.boxFor(GameDecoBean::class.java).put(bubbles)
    }

    private fun getAllGameDecos(): List<GameDecoBean> {
        return boxStore.boxFor(GameDecoBean::class.java).all
    }

    private fun getGameDecoPicUrlByMap(map: Map<String, String>?): String {
        return getPicUrlByMap(map, GAME_DECO)
    }


    private fun getGameEmoticonByID(id: Long): GameEmoticonBean? {
        return boxStore.boxFor(GameEmoticonBean::class.java).get(id)
    }

    fun saveGameEmoticons(bubbles: List<GameEmoticonBean>) {
        boxStore.boxFor(GameEmoticonBean::class.java).put(bubbles)
    }

    private fun getAllGameEmoticons(): List<GameEmoticonBean> {
        return boxStore.boxFor(GameEmoticonBean::class.java).all
    }

    private fun getGameEmoticonPicUrlByMap(map: Map<String, String>?): String {
        return getPicUrlByMap(map, GAME_EMOTICON)
    }

    private fun getPicUrlByMap(map: Map<String, String>?, key: String?): String {
        if (null != map && map.containsKey(key)) {
            try {
                // A value that is not a number throws here, and the catch below turns that into
                // "".
                val mId = "${map!![key]}".toLong()
                if (key == AVATAR_FRAME) {
                    val pendantByID = getPendantByID(mId)
                    var url = pendantByID?.fileUrl ?: ""
                    // Fall back to the preview picture when the file is not a static image
                    if (!url.endsWith(".webp") && !url.endsWith(".png") && !url.endsWith(".jpg")) {
                        url = getPendantByID(mId)?.picUrl ?: ""
                    }
                    return url
                } else if (key == CHAT_BUBBLE) {
                    val bubbleByID = getBubbleByID(mId)
                    return bubbleByID?.picUrl ?: ""
                } else if (key == GAME_DECO) {
                    val gameDecoByID = getGameDecoByID(mId)
                    return gameDecoByID?.picUrl ?: ""
                } else if (key == GAME_EMOTICON) {
                    val gameEmoticonByID = getGameEmoticonByID(mId)
                    return gameEmoticonByID?.picUrl ?: ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    private fun getJsonFromSD(file: File): String {
        return try {
            val fis = FileInputStream(file)
            // The buffer size comes from available() and is filled by a single read call, and the
            // bytes are then decoded as UTF-8.
            val size = fis.available()
            val buffer = ByteArray(size)
            fis.read(buffer)
            String(buffer, Charsets.UTF_8).also {
                fis.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

}
