/*
 * Models analytics events as a sealed hierarchy in which every event carries shared metadata plus
 * its own payload fields. The base constructor takes a type code, an event code and the current
 * page. Alongside these it fills in app, platform, channel, version, data-source, timestamp, user
 * and agreement fields. Each nested subclass fixes its own type and event codes, so callers supply
 * only the page and the payload. Constants from StatisticsLogConstant are reduced to their value
 * before being stored.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.event

import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.blankj.utilcode.util.AppUtils

/**
 * Sealed, so every event kind is one of the nested classes below; in each of them eventId is
 * eventType with one more segment appended, e.g. "1-1-1" and "1-1-1-4".
 */
sealed class StatisticsEvent (
    val eventType: String, //1-1-x
    val eventId: String,    //1-1-x-x
    val nowPage: String
) {

    /**
     * These shared fields are evaluated separately for each instance in the base constructor,
     * before any subclass field is set.
     */
    val appId = "10001"
    val platform = "0"  //Android:0
    val downloadChannels = BuildConfigApp.channel
    val appVersion = AppUtils.getAppVersionName().toString()
    val dataSources = "1-1"
    /**
     * Captured when the event object is built, not when it is sent, so constructing an event ahead
     * of time moves its timestamp earlier; stored as epoch milliseconds in text form.
     */
    val startTime = System.currentTimeMillis().toString()
    /**
     * Read once per event; when UserManager reports no ID the field becomes "0" rather than null.
     */
    val userId = UserManager.instance.getUserID()?.toString() ?: "0"
    val agreementVersion = "1.0.5"



    /**
     * Takes no page argument, so nowPage is the fixed label "未知页面"; OnlineEvent and
     * FeedReleaseEvent do the same.
     */
    class StartAppEvent() : StatisticsEvent("1-1-1", "1-1-1-1", "未知页面")        //打开app

    /**
     * The share way is stored as its value rather than as the constant itself; every other
     * constant-taking event below follows the same pattern.
     */
    class ShareEvent (nowPage: String, way: StatisticsLogConstant.ShareWay) : StatisticsEvent("1-1-1", "1-1-1-2", nowPage) {
        val shareWay = way.value

    }       //分享

    class MainTapClickEvent (nowPage: String, tap: StatisticsLogConstant.MainTap) : StatisticsEvent("1-1-1", "1-1-1-3", nowPage) {
        val tapId = tap.value

    }        //点击主页tap

    class SoulMatchOperateEvent (nowPage: String, operate: StatisticsLogConstant.SoulMatchOperate) : StatisticsEvent("1-1-1", "1-1-1-4", nowPage) {
        val matchingOperationType = operate.value

    }         //点击心语操作

    /**
     * Both result and oppositeId may be null; a null result leaves matchingType null rather than
     * falling back to a default.
     */
    class GameMatchEvent (nowPage: String, gameType:String, gameId: String, gameName: String, gameAwaitTime: String, result: StatisticsLogConstant.GameMatchResult?, oppositeId: List<String>?) : StatisticsEvent("1-1-1", "1-1-1-5", nowPage) {
        val gameType = gameType
        val gameId = gameId
        val gameName = gameName
        val gameAwaitTime = gameAwaitTime
        val oppositeId = oppositeId
        val matchingType = result?.value

    }        //房间匹配

    class GameGGNextEvent (nowPage: String, nextAction: StatisticsLogConstant.GameGGNext) : StatisticsEvent("1-1-1", "1-1-1-6", nowPage) {
        val gameOperationType = nextAction.value

    }        //GG后操作

    class StartPageEvent (nowPage: String, pageName: String, pageId: String) : StatisticsEvent("1-1-1", "1-1-1-7", nowPage) {
        val pageName = pageName
        val pageId = pageId

    }        //进入页面

    /**
     * The stay time arrives already formatted as a String and is stored as given; no duration is
     * computed here.
     */
    class StopPageEvent (nowPage: String, pageName: String, pageId: String, pageStayTime: String) : StatisticsEvent("1-1-1", "1-1-1-8", nowPage) {
        val pageName = pageName
        val pageId = pageId
        val pageStayTime = pageStayTime

    }        //离开页面

    class ElementClickEvent (nowPage: String, pageName: String, pageId: String, pageElementId: String) : StatisticsEvent("1-1-1", "1-1-1-9", nowPage) {
        val pageName = pageName
        val pageId = pageId
        val pageElementId = pageElementId
        /**
         * Joins the two IDs with no separator, e.g. pageId "p3" and pageElementId "b7" give
         * "p3b7".
         */
        val pageElementAndId = pageId + pageElementId

    }        //多场景下按钮

    class OnlineEvent (totalOnlineTime: String) : StatisticsEvent("1-1-1", "1-1-1-10", "未知页面") {
        val totalOnlineTime = totalOnlineTime

    }

    class TopicChooseEvent (nowPage: String, topicId: String, topicName: String) : StatisticsEvent("1-1-1", "1-1-1-11", nowPage) {
        val topicId = topicId
        val topicName = topicName

    }

    class OtherUserPageEvent (nowPage: String, oppositeId: String) : StatisticsEvent("1-1-1", "1-1-1-12", nowPage) {
        val oppositeId = oppositeId

    }

    class FollowEvent (nowPage: String, oppositeId: String, operate: StatisticsLogConstant.FollowOperate) : StatisticsEvent("1-1-1", "1-1-1-13", nowPage) {
        val oppositeId =  oppositeId
        val attentionType = operate.value

    }

    class ShieldingEvent (nowPage: String, oppositeId: String, operate: StatisticsLogConstant.ShieldOperate) : StatisticsEvent("1-1-1", "1-1-1-14", nowPage) {
        val oppositeId = oppositeId
        val shieldType = operate.value


    }

    class ChatPageEvent (nowPage: String, from: StatisticsLogConstant.ChatFrom, oppositeId: String, relation: StatisticsLogConstant.UserRelation) : StatisticsEvent("1-1-1", "1-1-1-15", nowPage) {
        val oppositeId = oppositeId
        val chatWay = from.value
        val friendType = relation.value

    }

    class GameClickEvent (nowPage: String, gameId: String, gameName: String) : StatisticsEvent("1-1-1", "1-1-1-16", nowPage) {
        val gameId = gameId
        val gameName = gameName

    }

    class RechargeClickEvent (nowPage: String, starComboId: String, starComboLocation: String) : StatisticsEvent("1-1-1", "1-1-1-17", nowPage) {
        val starComboId = starComboId
        val starComboLocation = starComboLocation

    }

    /**
     * From here on, events use type "1-1-2"; their shared base fields are the same as for "1-1-1".
     */
    class PlayReleaseEvent (nowPage: String, playId: String) : StatisticsEvent("1-1-2", "1-1-2-1", nowPage) {
        val playId = playId

    }

    /**
     * Only dynamicId is required; every topic, location and media field may be null and is stored
     * unchanged.
     */
    class FeedReleaseEvent (dynamicId: String, topicId: String?, topicName: String?, cityName: String?, dynamicType: String?, feedContent: String?, picUrls: String?, audioUrl: String?, audioDuration: String?, videoUrl: String?, videoDuration: String?) : StatisticsEvent("1-1-2", "1-1-2-2", "未知页面") {
        val dynamicId = dynamicId
        val topicId = topicId
        val topicName = topicName
        val cityName = cityName
        val dynamicType = dynamicType
        val feedContent = feedContent
        val picUrls = picUrls
        val audioUrl = audioUrl
        val audioDuration = audioDuration
        val videoUrl = videoUrl
        val videoDuration = videoDuration

    }

    class FeedCommentReleaseEvent (nowPage: String, dynamicIssueId: String, dynamicId: String, commentId: String, commenContent: String?, byReplyId: String?) : StatisticsEvent("1-1-2", "1-1-2-3", nowPage) {
        val dynamicIssueId = dynamicIssueId
        val dynamicId = dynamicId
        val commentId = commentId
        val commenContent = commenContent
        val byReplyId = byReplyId

    }

    class ReportEvent (nowPage: String, informType: String, informId: String) : StatisticsEvent("1-1-2", "1-1-2-4", nowPage) {
        val informType = informType
        val informId = informId

    }

    /**
     * Carries no payload beyond the shared base fields and the page.
     */
    class SquareFeedRefresh (nowPage: String) : StatisticsEvent("1-1-2", "1-1-2-5", nowPage)

    class SoulMatchSuccessEvent (nowPage: String, oppositeId: String) : StatisticsEvent("1-1-2", "1-1-2-6", nowPage) {
        val oppositeId = oppositeId

    }

    class HeartBeatOperateEvent (nowPage: String, oppositeId: String, operate: StatisticsLogConstant.HeartBeatOperate) : StatisticsEvent("1-1-2", "1-1-2-7", nowPage) {
        val oppositeId = oppositeId
        val likeType = operate.value

    }

}
