/*
 * Spaces out the notification and location permission prompts. Each record function stores the
 * current epoch milliseconds in MMKV. The matching isShow check allows the prompt when no time is
 * stored, or when more than two whole days have passed. goPermission opens the system location
 * settings, and falls back to the general settings screen if that fails.
 */
package com.jaldatix.android.commonlibrary.view.guide

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.tencent.mmkv.MMKV
import java.util.Date

class GuideTimeUtils {

    companion object {


        /**
         * 记录通知授权弹框 显示时间
         */
        fun recordNoticeGuideTime() {
            MMKV.defaultMMKV().encode("key_guide_time_notice", Date().time)
        }

        /**
         * 通知授权弹框是否显示
         */
        fun isShowNoticeGuide(): Boolean {

            val lastTime = MMKV.defaultMMKV().decodeLong("key_guide_time_notice", 0)

            // A stored 0 is the decode default and means the time was never recorded. Whole days
            // truncate: 2.9 days gives 2, so false, while 3 days gives 3, so true. A clock set
            // back gives a negative count and therefore false.
            return if (lastTime == 0L) true else differentDaysByMillisecond(lastTime, Date().time) > 2
        }


        /**
         * 记录定位授权弹框 显示时间
         */
        fun recordLocationGuideTime() {
            MMKV.defaultMMKV().encode("key_guide_time_location", Date().time)
        }

        /**
         * 定位授权弹框是否显示
         */
        fun isShowLocationGuide(): Boolean {

            val lastTime = MMKV.defaultMMKV().decodeLong("key_guide_time_location", 0)

            return if (lastTime == 0L) true else differentDaysByMillisecond(lastTime, Date().time) > 2
        }

        fun differentDaysByMillisecond(date1: Long, date2: Long): Int {
            return ((date2 - date1) / (1000 * 60 * 60 * 24)).toInt()
        }

        fun goPermission(mContext:Context) {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            // NEW_TASK lets this start an activity from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                mContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // The same intent is reused with the general settings action. A second failure is
                // only printed.
                intent.action = Settings.ACTION_SETTINGS
                try {
                    mContext.startActivity(intent)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }

    }

}
