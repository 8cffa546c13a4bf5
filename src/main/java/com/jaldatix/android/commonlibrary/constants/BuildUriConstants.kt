/*
 * Holds string names shared by code that builds or reads in-app links: page names, query parameter
 * keys, the scheme and the redirect prefix.
 */
package com.jaldatix.android.commonlibrary.constants

/**
 * uri链接
 */
interface BuildUriConstants {
    companion object {
        val WEALTH = "Wealth" /*控制财富中心页面显示*/
        val POPULARITY = "Popularity" /*控制魅力中心页面显示*/
        val CHATPAGE = "ChatPage" /*ChatPageActivity*/
        val MY_MESSAGE_PAGE = "MyMessagePage" /*我的消息页面*/
        val GAME_MATCHING = "GameMatching" /*游戏匹配页面*/
        val TOPIC_PAGE = "TopicPage" /*话题页面*/

        /**
         * These keys are declared var, so any code can reassign them at runtime, and every reader
         * then sees the new value.
         */
        var URL_NAME = "urlName"

        var URL_TITLE_MSG = "urlTitleMsg"

        var URL_USER_ID = "urlUserId"

        var URL_TOPIC_ID = "urlTopicId"

        var URL_TYPE = "urlType"

        var URL_ID = "urlID"

        var URL_LOGIN_DATE = "urlLoginDate"

        var URL_SOURCE_ID = "urlSourceId"

        var URL_AVATAR_URL = "urlAvatarUrl"

        var URL_MID = "urlMid"

        var URL_PACKAGE_ID = "urlPackageId"
        /**
         * URL版本号
         */
        var URL_VERSION = "urlVersion"
        var URL = "url"
        var AIMY_MUSIC = "aimyunion://"
        var REDIRECT = "redirect/"


    }
}
