/*
 * Reports failures to Bugly crash reporting, with one scene tag per failure kind whose number
 * depends on whether the build is debug. Every public method funnels into report, which sets the
 * tag and posts a caught exception; game data is first checked field by field in
 * getReportFailInfo. The companion keeps the last long game message and its send time across calls
 * to drop quick repeats.
 */
package com.jaldatix.android.commonlibrary.utils

import android.text.TextUtils
import android.util.Log

import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.blankj.utilcode.util.Utils
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 数据上报工具
 */
class BuglyUtils private constructor() {

    companion object {
        //RTV注册错误 tag
        private val BUGLY_TG_RTV_FAIL = if (BuildConfigApp.DEBUG) 99758 else 99759

        //IM注册初始化错误  TAG
        private val BUGLY_TG_IM_FAIL = if (BuildConfigApp.DEBUG) 99761 else 99762

        //游戏数据上报错误  TAG
        private val BUGLY_TG_GAME_DATE_FAIL = if (BuildConfigApp.DEBUG) 99839 else 99840

        //获取设备id错误 TAG
        private val BUGLY_TG_DEVICE_ID_FAIL = if (BuildConfigApp.DEBUG) 100061 else 100062

        //推送注册错误 TAG
        private val BUGLY_TG_PUSH_REGISTER_FAIL = if (BuildConfigApp.DEBUG) 100145 else 100146

        //文件上传错误 TAG
        private val BUGLY_TG_FILE_UPLOAD_FAIL = if (BuildConfigApp.DEBUG) 100387 else 100388

        //IM注册错误 TAG
        private val BUGLY_TG_IM_REGISTER_FAIL = if (BuildConfigApp.DEBUG) 100437 else 100438

        //图片大小错误 TAG
        private val BUGLY_TG_PIC_SIZE_ERROR = if (BuildConfigApp.DEBUG) 101133 else 101134

        //视频大小错误 TAG
        private val BUGLY_TG_VIDEO_SIZE_ERROR = if (BuildConfigApp.DEBUG) 101135 else 101136

        /**
         * 上报RTV注册错误日志
         */
        fun reportRTVFail(message: String?) {
            report(message, BUGLY_TG_RTV_FAIL)
        }

        /**
         * 上报IM注册错误日志
         */
        fun reportIMFail(message: String?) {
            report(message, BUGLY_TG_IM_FAIL)

        }

        /**
         * 上报游戏数据错误日志
         */
        fun reportGameFail(gameMsg: MatchGameMessageBean?) {
            // Nothing is reported when getReportFailInfo returns an empty string, meaning every
            // checked field is present; a null bean is still reported.
            val msg = getReportFailInfo(gameMsg)
            if (msg.isNotEmpty()) {
                report(msg, BUGLY_TG_GAME_DATE_FAIL)
            }


        }

        /**
         * Returns a message naming the first missing field, followed by the bean's JSON, or an
         * empty string when all checks pass. Checks run in a fixed order, so only the earliest
         * missing field is named. In debug builds the JSON is returned before any check, so every
         * call gets reported.
         */
        private fun getReportFailInfo(gameMsg: MatchGameMessageBean?): String {
            if (gameMsg == null) {
                return "game info is null"
            }
            val msg = GsonUtil.gsonString(gameMsg)
            if (BuildConfigApp.DEBUG) {
                return msg
            }

            // For numeric ids, zero counts as missing just like null; playType is only checked for
            // null.
            if (gameMsg.gameTypeKey == null || gameMsg.gameTypeKey == 0) {
                return "gameTypeKey" + "不存在," + msg
            }

            if (gameMsg.playType == null) {
                return "playType" + "不存在," + msg
            }

            if (gameMsg.roomId == null || gameMsg.roomId == 0L) {
                return "roomId" + "不存在," + msg
            }

            if (gameMsg.sendTime == null || gameMsg.sendTime == 0L) {
                return "sendTime" + "不存在," + msg
            }
            if (gameMsg.uniqueTag.isNullOrEmpty()) {
                return "uniqueTag" + "不存在," + msg
            }
            if (gameMsg.alias.isNullOrEmpty()) {
                return "alias" + "不存在," + msg
            }
            if (gameMsg.gameName.isNullOrEmpty()) {
                return "gameName" + "不存在," + msg
            }
            if (TextUtils.isEmpty(gameMsg.gameCoverUrl)) {
                return "gameCoverUrl" + "不存在," + msg
            }

            if (TextUtils.isEmpty(gameMsg.download)) {
                return "download" + "不存在," + msg
            }

            if (TextUtils.isEmpty(gameMsg.iconUrl)) {
                return "iconUrl" + "不存在," + msg
            }

            if (TextUtils.isEmpty(gameMsg.chatRoomId)) {
                return "chatRoomId" + "不存在," + msg
            }

            if (gameMsg.userDtos.isNullOrEmpty()) {
                return "userDtos" + "不存在," + msg
            }
            val userDtos = gameMsg.userDtos
            if (!userDtos.isNullOrEmpty()) {
                for (userDto in userDtos) {
                    if (userDto.predictDto == null) {
                        // Unlike the other branches, this appends the bean's string form rather
                        // than its JSON.
                        return "userDtos中predictDto不存在," + gameMsg
                    }
                }
            }

            return ""

        }

        /**
         * 上报设备id错误日志
         */
        fun reportDeviceIdFail(message: String?) {
            report(message, BUGLY_TG_DEVICE_ID_FAIL)

        }

        /**
         * 上报推送注册错误日志
         */
        fun reportPushRegisterFail(message: String?) {
            report(message, BUGLY_TG_PUSH_REGISTER_FAIL)

        }

        /**
         * 上报文件上传错误日志
         */
        fun reportFileUploadFail(message: String?) {
            report(message, BUGLY_TG_FILE_UPLOAD_FAIL)
        }

        /**
         * 上报IM注册错误日志
         */
        fun reportIMRegisterFail(message: String?) {
            report(message, BUGLY_TG_IM_REGISTER_FAIL)
        }

        /**
         * 上报图片大小错误日志
         */
        fun reportPicSizeError(message: String?) {
            report(message, BUGLY_TG_PIC_SIZE_ERROR)
        }

        /**
         * 上报视频大小错误日志
         */
        fun reportVideoSizeError(message: String?) {
            report(message, BUGLY_TG_VIDEO_SIZE_ERROR)
        }

        private var lastGameDataTime = 0L
        private var lastGameData: String = ""
        private fun report(msg: String?, code: Int) {
            // A null or empty message is replaced by a fixed placeholder, so message is never null
            // by the length check.
            val message = if (TextUtils.isEmpty(msg)) {
                "message == null"
            } else {
                msg
            }
            // The scene tag is set before the throttle check, so it changes even when the post
            // itself is skipped.
            CrashReport.setUserSceneTag(Utils.getApp(), code)
            // 过长的游戏数据写入自定义日志，同一数据 1 秒内只上报一次
            if (message!!.length > 800 && code == BUGLY_TG_GAME_DATE_FAIL) {
                // A long game message is skipped only when it equals the last one sent and less
                // than 1000 ms have passed; a different message, or the same one a second later,
                // is logged again and resets both fields.
                if (!TextUtils.equals(message, lastGameData) || (System.currentTimeMillis() - lastGameDataTime) >= 1000) {
                    lastGameData = message
                    lastGameDataTime = System.currentTimeMillis()
                    // The full text goes to the Bugly custom log and Logcat, while the posted
                    // exception carries only a fixed pointer to that log.
                    BuglyLog.e("GAME_INFO", message)
                    Log.e("GAME_INFO", message)
                    CrashReport.postCatchedException(Throwable("游戏数据查看:详情->更多记录->对应BUG->跟踪日志->自定义日志"))
                }
            } else {
                // Shorter messages, and long messages under any other tag, are posted directly as
                // the exception message with no throttling.
                CrashReport.postCatchedException(Throwable(message))
            }
        }


    }


}
