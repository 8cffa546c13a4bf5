/*
 * Holds the fixed values used when building statistics logs: the server host, default field
 * values, event type and event id codes, and enums that carry string codes in their value
 * property. Codes form a hierarchy. Data source "1-1" plus a type suffix gives the event type, and
 * appending a number gives the id. For example, operate "1-1-1" plus "-9" gives ELEMENT_CLICK
 * "1-1-1-9".
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog

import com.jaldatix.android.commonlibrary.BuildConfigApp

interface StatisticsLogConstant {

    companion object {
        private const val HOST_DEBUG = "https://stats-dev.example/"
        private const val HOST_RELEASE = "https://stats.example/"
        fun getHost(): String {
            // Looked up on every call. A non-null system property jaldatix.stats.url overrides
            // both hosts, even if it is set after startup. Otherwise BuildConfigApp.DEBUG chooses
            // between the dev host and the release host.
            return System.getProperty("jaldatix.stats.url") ?: if(BuildConfigApp.DEBUG){
                HOST_DEBUG
            }else{
                HOST_RELEASE
            }
        }
    }

    //默认参数
    interface Default {
        companion object {
            /**
             * These are const vals, so their values are inlined wherever they are used. Changing
             * one means recompiling every caller.
             */
            const val dataSource = "1-1" //App数据源
            const val userId = "0"  //用户ID,无ID时填0
            const val noPageId = "0"  //页面id
            const val noPageName = "未知页面"  //页面名称
            const val ip = "0.0.0.0"
            const val platform = "0" //登录方式
            //无用户信息，次数填0
            //某些App启动阶段上报的字段，也需要置零处理。（App启动未初始化用户模块信息）
            const val agreementVersion="1.0.5"
            const val appId="10001"
        }
    }

    //事件类型
    interface EventType {
        companion object {
            /**
             * Both codes extend dataSource "1-1", and the EventId list below is split into
             * matching blocks.
             */
            const val operate = "1-1-1" //操作
            const val data = "1-1-2" //数据
        }
    }

    //事件ID
    interface EventId {
        /**
         * Operate ids run 1 to 17 and data ids run 1 to 7, each suffixed to its own type prefix.
         * StatisticsCenter builds its real-time, must-login and page rules from these values.
         */
        companion object {
            //操作日志 1-1-1
            const val STARTAPP = "1-1-1-1" //启动事件
            const val USERACTION_SHARE = "1-1-1-2" //操作事件-分享
            const val USERACTION_MAINTAP = "1-1-1-3" //操作事件-主Tab聊天
            const val SOULMATCH_OPERATE = "1-1-1-4" //操作事件-灵魂匹配获取页开始匹配-停止匹配
            const val GAME_MATCH = "1-1-1-5" //操作事件-玩游戏主动匹配
            const val GAME_GG = "1-1-1-6" //操作事件-玩游戏结算广告
            const val PAGE_START = "1-1-1-7" //页面埋点开始
            const val PAGE_STOP = "1-1-1-8" //页面埋点结束
            const val ELEMENT_CLICK = "1-1-1-9" //页面埋点元素点击
            const val ONLINE = "1-1-1-10" //在线时长
            const val TOPIC_CHOOSE="1-1-1-11"//来源于topic，head图标，发表动态，授权
            const val USERPAGE_OTHER="1-1-1-12"//查看他人用户页
            const val FOLLOW="1-1-1-13"//关注他人操作
            const val SHIELDING="1-1-1-14"//屏蔽他人操作
            const val CHAT_ENTER="1-1-1-15"//聊天开始，主动选择AI聊天
            const val GAME_CLICK="1-1-1-16"//游戏广告点击
            const val RECHARGE_CLICK="1-1-1-17"//充值点击
            //数据日志 1-1-2
            const val PLAY_RELEASE = "1-1-2-1" //同城请求返回-约玩发布-取消原因
            const val FEED_RELEASE = "1-1-2-2" //同城请求返回-动态发布-多图
            const val FEED_COMMENT_RELEASE = "1-1-2-3" //同城请求返回-评论发布
            const val REPORT = "1-1-2-4" //同城请求返回-举报
            const val SQUARE_REFRESH = "1-1-2-5" //同城请求返回-左右活跃-左右刷新
            const val SOULMATCH_SUCCESS = "1-1-2-6" //操作事件-灵魂匹配获取-灵魂匹配成功
            const val HEARTBEAT_OPERATE="1-1-2-7"//操作事件-心动匹配获取-好友
        }
    }

    //分享方式
    enum class ShareWay(val value: String) {
        /**
         * ShareWay, MainTap and SoulMatchOperate number their codes from "0". GameMatchResult also
         * starts at "0", but GameGGNext below starts at "1".
         */
        WeChat("0"), WeChatCircle("1"), QQ("2"), QQZone("3")
    }

    //主Tab-点击
    enum class MainTap(val value: String) {
        Play("0"), Square("1"), Message("2")
    }

    //灵魂匹配操作
    enum class SoulMatchOperate(val value: String) {
        Start("0"), Stop("1")
    }

    //玩游戏主动匹配结果上报
    enum class GameMatchResult(val value: String) {
        //匹配失败
        MatchFailed("0"),
        //匹配时长超时
        TimeOut("1"),
        //用户主动退出
        UserExit("2"),
        //匹配成功
        Success("3")
    }

    //玩游戏结算广告-下一步
    enum class GameGGNext(val value: String) {
        //AR游戏失败退出
        GoHome("1"),
        //再来一话
        OnceAgain("2"),
        //部分匹配（对方未回复）
        PartReady("3"),
        //换游戏
        ChangeGame("4"),
        //换固话
        ChangePart("5")
    }

    /**
     * Named sources use codes "0" to "7", and Other stands apart with "-1".
     */
    enum class ChatFrom(val value:String){
        DatePlay("0"),//约玩卡片打开
        UserPage("1"),//用户主页
        SoulMatchSuccess("2"),//灵魂匹配成功
        PushMessage("3"),//推送消息
        MessagePage("4"),//消息页面
        GameGG("5"),//广告
        FeedPlay("6"),//同城约玩标识
        HeartBeat("7"),
        Other("-1");//其他
    }

    enum class UserRelation(val value:String){
        /**
         * Like the two enums below, this one uses "1" for the positive state and "0" for the
         * negative one.
         */
        Friend("1"),NotFried("0")
    }

    enum class FollowOperate(val value: String){
        Follow("1"),UnFollow("0")
    }

    enum class ShieldOperate(val value:String){
        Shield("1"),UnShield("0")
    }

    /**
     * These are operation codes, distinct from the element ids PageElement.HeartBeat.Like "101"
     * and Pass "102". Note the order here: Pass is "0" and Like is "1".
     */
    enum class HeartBeatOperate(val value:String){
        Pass("0"),Like("1")
    }


}
