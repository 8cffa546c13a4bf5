/*
 * Adds userId, time and sign headers to every request passing through it. The sign is the MD5 of
 * the user id, the millisecond timestamp and a constant, written as lowercase hex. It is computed
 * from the same two values sent in the other headers.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.upload

import com.jaldatix.android.commonlibrary.integration.UserManager

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class StatisticsLogHeader : Interceptor {
    companion object {
        private const val HEADER_KEY_USERID = "userId"
        private const val HEADER_KEY_TIME = "time"
        private const val HEADER_KEY_SIGN = "sign"

        private const val SIGN_VALUE = "SIGN_SECRET_PLACEHOLDER"
    }

    /**
     * One instance is shared by all requests, so each digest call is locked. Calling digest also
     * resets it for the next use.
     */
    val instance: MessageDigest = MessageDigest.getInstance("MD5")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        val userId: Long? = UserManager.getInstance().userID
        // A missing user id is sent, and signed, as "0".
        val u = if (userId != null) userId.toString() else "0"
        val time = System.currentTimeMillis().toString()
        builder.addHeader(HEADER_KEY_USERID, u)
        builder.addHeader(HEADER_KEY_TIME, time)
        builder.addHeader(HEADER_KEY_SIGN, getSign(u, time))
        return chain.proceed(builder.build())
    }

    private fun getSign(userId: String, time: String): String {
        val tmp = userId + time + SIGN_VALUE
        try {
            val digest = synchronized(instance) { instance.digest(tmp.toByteArray()) }
            val sb = StringBuffer()
            for (b in digest) {
                // 获取低八位有效值
                val i: Int = b.toInt() and 0xff
                var hexString = Integer.toHexString(i)
                // Pads single-digit values, so byte 10 gives "a" and then "0a", while -1 masked to
                // 255 gives "ff". The 16 digest bytes give 32 characters.
                if (hexString.length < 2) {
                    hexString = "0$hexString"
                }
                sb.append(hexString)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }
}
