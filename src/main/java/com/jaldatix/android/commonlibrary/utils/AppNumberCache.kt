/*
 * Holds app-wide follower, friend, interaction and red-dot counters as mutable companion
 * properties, so every caller in the process reads and writes the same values, each starting at
 * zero.
 */
package com.jaldatix.android.commonlibrary.utils

class AppNumberCache {

    companion object {
        // fans
        var fansNumber: Int = 0
            get() = field
            set(value: Int) {
                field = value
            }
        //关注的btimi数量
        var myFollowNumber: Int = 0
            get() = field
            set(value: Int) {
                field = value
            }
        //粉丝红点
        var fansRedDots: Int = 0
            get() = field
            set(value: Int) {
                field = value
            }


        // friends
        var friendsNumber: Int = 0
            get() = field
            set(value: Int) {
                field = value
            }

        // 互动消息
        var commentNum: Int = 0
            /**
             * The accessors are renamed on the JVM so they do not clash with the explicit
             * getCommentNum and setCommentNum functions below, which would otherwise have the same
             * signatures.
             */
            @JvmName("commentNumValue") get() = field
            @JvmName("commentNumValue") set(value: Int) {
                field = value
            }

        var mutualRedDots: Int = 0
            get() = field
            set(value: Int) {
                field = value
            }

        var laudNum: Int = 0
            /**
             * Same renaming as commentNum, here to avoid a clash with getLaudNum and setLaudNum.
             */
            @JvmName("laudNumValue") get() = field
            @JvmName("laudNumValue") set(value: Int) {
                field = value
            }

        // Callers read and write these counters through get/set functions.
        fun getCommentNum(): Int = commentNum
        fun setCommentNum(num: Int) { commentNum = num }
        fun getLaudNum(): Int = laudNum
        fun setLaudNum(num: Int) { laudNum = num }
    }


}
