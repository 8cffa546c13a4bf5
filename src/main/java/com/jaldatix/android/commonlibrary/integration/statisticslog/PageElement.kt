/*
 * Holds the element ids that click logs report, grouped by page in nested interfaces whose
 * companion objects expose string constants, such as PageElement.Square.FeedItem. Ids restart at
 * "101" in every group, so the same string such as "101" names a different element on each page.
 * An id only identifies an element when it is read together with the page it was logged from.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog

/**
 * description:
 * 日志上报的"元素"定义，elementId为元素序号
 */

interface PageElement {
    /**
     * Login ids run from 101 to 103 in source order.
     */
    interface Login {
        companion object {
            //手机登录
            const val Phone = "101"
            //QQ登录
            const val QQ = "102"
            //微信登录
            const val Wechat = "103"
        }
    }
    /**
     * The id 106 here is named FeedRelease, and it is a separate constant from the FeedRelease
     * interface below.
     */
    interface HomePage {
        companion object {
            //我的感受
            const val Feel = "101"
            //我的钱包
            const val Money = "102"
            //编辑资料
            const val EditInfo = "103"
            //我的勋章
            const val Medal = "104"
            //我的相册
            const val Album = "105"
            //朋友圈
            const val FeedRelease = "106"
        }
    }

    /**
     * Ids for the post-composing page, running 101 to 104.
     */
    interface FeedRelease {
        companion object {
            //同城
            const val City = "101"
            //话题
            const val Topic = "102"
            //相册
            const val Photo = "103"
            //录音
            const val Audio = "104"
        }
    }

    /**
     * MyHead is "101" here and also "101" in Square, so only the page tells the two apart.
     */
    interface Play {
        companion object {
            //我的首页
            const val MyHead = "101"
            //灵魂匹配
            const val SoulMatch = "102"
            //发布约玩
            const val PlayRelease = "103"
            //约玩卡片点击
            const val Play = "104"
        }
    }

    /**
     * Square's ids are written out of order but cover 101 to 113 with no gaps and no duplicates. A
     * new element should take "114" to keep each id unique within this group.
     */
    interface Square {
        companion object {
            //我的首页
            const val MyHead = "101"
            //心跳匹配
            const val HeartBeat = "102"
            //点击整个卡片&话题都上报这个，区分来源用页面字段
            const val FeedItem = "106"
            //头像
            const val FeedHead = "104"
            //同城
            const val FeedCity = "107"
            //发布标签
            const val FeedTopic = "110"
            //约玩标识
            const val FeedPlay = "111"
            //动态点赞
            const val FeedLick = "112"
            //评论
            const val FeedComment = "109"
            //菜单
            const val FeedMenu = "108"
            //昵称
            const val FeedNickname = "105"
            /**
             * These two ids are the highest and lowest of the sequence added at the end. 113 is
             * used only by FeedRelease, and 103 only by TopicItem.
             */
            const val FeedRelease = "113"
            const val TopicItem = "103"
        }

    }

    /**
     * These are element ids (101, 102). They are not the operation codes in
     * StatisticsLogConstant.HeartBeatOperate, where Pass is "0" and Like is "1".
     */
    interface HeartBeat {
        companion object {
            //喜欢
            const val Like = "101"
            //跳过
            const val Pass = "102"
        }
    }

    /**
     * Mine's ids run from 101 to 109 in source order.
     */
    interface Mine {
        companion object {
            //个人主页
            const val HomePage = "101"
            //好友
            const val Friends = "102"
            //我的关注
            const val MyFollow = "103"
            //关注我的
            const val FollowMe = "104"
            //朋友圈
            const val Feed = "105"
            //加好友
            const val AddFriend = "106"
            //钱包
            const val MyWallet = "107"
            //意见反馈
            const val FeedBack = "108"
            //设置
            const val Settings = "109"
        }

    }

}
