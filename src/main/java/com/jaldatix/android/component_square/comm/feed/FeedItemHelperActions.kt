/*
 * Thin factory functions: each passes its arguments straight to one handler constructor and
 * returns the new instance, so every binding gets its own handler holding that row's views and
 * data. Of the handlers shown, the image-grid one implements ItemClickListener, the others are
 * Kotlin function types, and the delete menu takes an Int. The three observer factories at the end
 * take only the adapter.
 */
package com.jaldatix.android.component_square.comm.feed

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.view.audio.VoiceView
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView

/**
 * The click handlers and list observers that FeedItemHelper binds, each built from the handler
 * class of this package that does the work.
 */

/** 动态item点击：打开详情 */
fun bindDataItemClick(id: Long, helper: FeedItemHelper, line1: View, line2: View, comments: TextView, view: View, expandText: ExpandLayout) =
    FeedItemClick(id, helper, line1, line2, comments, view, expandText)

/** 评论点击：打开详情并弹出键盘 */
fun bindDataCommentsClick(id: Long, helper: FeedItemHelper, line1: View, line2: View, comments: TextView, view: View, expandText: ExpandLayout) =
    FeedCommentsClick(id, helper, line1, line2, comments, view, expandText)

/** 文字点击：打开详情 */
fun bindDataExpandClick(id: Long, helper: FeedItemHelper, line1: View, line2: View, comments: TextView, view: View, expandText: ExpandLayout) =
    FeedExpandClick(id, helper, line1, line2, comments, view, expandText)

/** 定位点击：打开同城动态 */
fun bindDataLocationClick(cityCode: String, helper: FeedItemHelper, location: TextView, bean: FeedBean) =
    FeedLocationClick(cityCode, helper, location, bean)

/** 话题点击：打开话题详情 */
fun bindDataTopicClick(topic: TopicBean, helper: FeedItemHelper, topicView: TextView) =
    FeedTopicClick(topic, helper, topicView)

/** 九宫格图片点击：查看大图 */
fun bindDataImageClick(picList: List<PicBean>, helper: FeedItemHelper, nineGridView: NineGridView<PicBean>, singleImage: ImageView) =
    FeedImageClick<PicBean>(picList, helper, nineGridView, singleImage)

/** 单图点击：查看大图 */
fun bindDataSingleImageClick(picBean: PicBean, helper: FeedItemHelper, nineGridView: NineGridView<PicBean>, singleImage: ImageView) =
    FeedSingleImageClick(picBean, helper, nineGridView, singleImage)

/** 音频点击：播放 */
fun bindDataAudioClick(audioBean: AudioBean, helper: FeedItemHelper, audioView: ConstraintLayout, audioCover: RelativeLayout, voiceView: VoiceView, audioPlay: ImageView, bean: FeedBean) =
    FeedAudioClick(audioBean, helper, audioView, audioCover, voiceView, audioPlay, bean)

/** 视频点击：播放 */
fun bindDataVideoClick(bean: VideoBean, helper: FeedItemHelper, singleImage: ImageView, videoTag: ImageView) =
    FeedVideoClick(bean, helper, singleImage, videoTag)

/** 自己的动态菜单：删除 */
fun menuDeleteClick(helper: FeedItemHelper, bean: FeedBean) = DeleteMenuClick(helper, bean)

/** 已关注作者的菜单：取消关注、举报 */
fun menuUnfollowClick(helper: FeedItemHelper, bean: FeedBean) = UnfollowMenuClick(helper, bean)

/** 未关注作者的菜单：关注、举报 */
fun menuFollowClick(helper: FeedItemHelper, bean: FeedBean) = FollowMenuClick(helper, bean)

/**
 * Builds a CommentNumberObserver over adapter, and builds a new observer on each call.
 */
fun commentNumberObserver(adapter: FeedAdapter) = CommentNumberObserver(adapter)

/**
 * Builds a LikeStateObserver for adapter; each call yields a separate instance, so registering
 * twice means two observers.
 */
fun likeStateObserver(adapter: FeedAdapter) = LikeStateObserver(adapter)

/**
 * Returns a FollowStateObserver bound to adapter, again a new instance per call.
 */
fun followObserver(adapter: FeedAdapter) = FollowStateObserver(adapter)
