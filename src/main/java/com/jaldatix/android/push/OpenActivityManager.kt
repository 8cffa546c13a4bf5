/*
 * Routes a push message to the matching screen. While a game runs, initPush only restarts the game
 * activity; otherwise it parses the message into a map and switches on its title entry to open a
 * chat, a topic or a web page, or to store the title in UriStartActivityGlobal. startMainActivity
 * separately brings MainActivity up as a home task.
 */
package com.jaldatix.android.push

import android.content.Context
import android.content.Intent
import com.jaldatix.android.MainActivity
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.constants.BuildUriConstants
import com.jaldatix.android.commonlibrary.global.GameGlobal
import com.jaldatix.android.commonlibrary.global.UriStartActivityGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.utils.AimyUriUtils

/**
 * 统一处理推送后打开app页面
 */
class OpenActivityManager {

  companion object{
    fun initPush(context: Context, msg: String) {
      if(GameGlobal.isGaming()) {//在游戏页面，再打开不会刷新数据
        GameModule.restartCCGameActivity(context)
      } else {
        // If the map is null or has no title entry, nothing is opened.
        val hashMap = AimyUriUtils.getUrlMap(msg)

        hashMap?.let {
          it[BuildUriConstants.URL_TITLE_MSG]?.let { title ->
            when (title) {
              BuildUriConstants.CHATPAGE -> { //对话页
                // A missing id skips the call, while a non-numeric id makes toLong throw.
                val movieId = it[BuildUriConstants.URL_USER_ID]?.toLong()
                movieId?.let { id ->
                  MessageModule.startMessageChatActivity(context, id, StatisticsLogConstant.ChatFrom.PushMessage)
                }
              }
              BuildUriConstants.MY_MESSAGE_PAGE -> { //我的消息页
                // This case and the matching case only store the title; no screen is started here.
                UriStartActivityGlobal.setValue(title)
              }
              BuildUriConstants.GAME_MATCHING -> {//匹配页
                UriStartActivityGlobal.setValue(title)
              }
              BuildUriConstants.TOPIC_PAGE -> { //话题详情页
                val topicId = it[BuildUriConstants.URL_TOPIC_ID]?.toLong()
                topicId?.let { id ->
                  SquareModule.startTopicDetailActivity(context, id)
                }
              }
              else -> {
                // Any title starting with http (https included) or www opens in a web page; other
                // titles are ignored.
                if(title.startsWith("http") || title.startsWith("www")) { //打开web网页
                  MainModule.startWebActivity(context, null, title, true)
                } else Unit
              }
            }
          }
        }
      }
    }

    fun startMainActivity(context: Context) {
      val homeIntent = Intent(context, MainActivity::class.java)
      // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP removes activities
      // above an existing MainActivity.
      homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      homeIntent.addCategory(Intent.CATEGORY_HOME)
      context.startActivity(homeIntent)
    }

  }
}
