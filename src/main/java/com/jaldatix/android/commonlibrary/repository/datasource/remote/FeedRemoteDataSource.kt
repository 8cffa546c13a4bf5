/*
 * Wraps the feed service's calls for publishing, reading, liking, paging and deleting feeds, and
 * sends each returned stream through RxGlobalHandleUtil.globalHandle() before the caller gets it.
 * Publishing takes a FeedReleaseParamsBean, which holds the draft's fields and works out two
 * derived values on demand: a numeric media type and a JSON string of picture data. Every other
 * method passes its arguments straight to the matching service call. No mutable state is held
 * beyond the service built once in the constructor.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.feed.LaudResultBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.FeedService
import com.google.gson.Gson

import io.reactivex.Observable

/**
 *  description : feed服务远程数据源
 *  @see [com.jaldatix.android.commonlibrary.repository.service.FeedService]
 */
class FeedRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    /**
     * Obtained once when the data source is constructed and shared by every method below.
     */
    private val feedService: FeedService =
        manager.obtainRetrofitService(FeedService::class.java)

    /**
     * 发布feed
     *
     * @param paramsBean 发布参数
     */
    fun release(paramsBean: FeedReleaseParamsBean): Observable<FeedBean> {
        // The arguments are positional, so their order must match FeedService.release. The type
        // and picture string are computed from the bean at call time, so set all bean fields
        // before calling.
        return feedService.release(
            paramsBean.feedContent,
            paramsBean.getType(),
            paramsBean.topicId,
            paramsBean.cityCode,
            paramsBean.longitude,
            paramsBean.latitude,
            paramsBean.getPicUrls(),
            paramsBean.audioUrl,
            paramsBean.audioDuration,
            paramsBean.videoUrl,
            paramsBean.videoDuration,
            paramsBean.videoWidth,
            paramsBean.videoHeight
        ).compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * feed details
     */
    fun details(id: Long): Observable<FeedBean> {
        // The stream is built only when the caller subscribes, as with every other method here.
        return feedService.details(id)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * like
     *
     * @param id
     */
    fun laud(id: Long): Observable<LaudResultBean> {
        return feedService.laud(id)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 根据城市编码分页获取feed
     *
     * @param cityCode 城市编码
     */
    fun pageByCity(
        cityCode: String,
        page: Int,
        lastTime: Long?,
        size: Int,
        longitude: Float?,
        latitude: Float?
    ): Observable<BaseListBean<List<FeedBean>>> {
        // The service takes page and size before lastTime, unlike this method's own parameter
        // order, so keep the mapping when either signature changes.
        return feedService.pageByCity(cityCode, page, size, lastTime, longitude, latitude)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun pageByUser(
        userId: Long,
        page: Int,
        lastTime: Long?,
        size: Int,
        longitude: Float?,
        latitude: Float?
    ): Observable<BaseListBean<List<FeedBean>>> {
        // Same argument mapping as pageByCity, keyed by a user id instead of a city code.
        return feedService.pageByUser(userId, page, size, lastTime, longitude, latitude)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 分页查询广场feed
     *
     */
    fun squareFeeds(
        lastTime: Long?,
        topicId: Long?,
        longitude: Float?,
        latitude: Float?
    ): Observable<BaseListBean<List<FeedBean>>> {
        // Here topicId goes first and lastTime second, the reverse of this method's parameters. No
        // page or size is sent.
        return feedService.squareFeeds(topicId, lastTime, longitude, latitude)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The result type is Any, so callers can only react to success or an error.
     */
    fun deleted(feedId: Long): Observable<Any> {
        return feedService.deleted(feedId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Mutable holder filled in by the caller. release reads its url, duration and size fields and
     * the two derived values, but not topicBean, audioBean or videoBean.
     */
    class FeedReleaseParamsBean {
        //feed内容
        var feedContent: String? = null

        //话题 topicId
       var topicBean:TopicBean?=null
        /**
         * Only this id, not topicBean, is passed to the service in release.
         */
        var topicId: Long? = null

        //图片集 picUrls
        var picBeanList: List<PicBean>? = null

        //语音 audioUrl
        var audioBean:AudioBean?=null
        /**
         * A non-empty url here makes getType return 2, unless pictures are also present.
         */
        var audioUrl: String? = null
        var audioDuration: Long? = null

        //视频 videoUrl
        var videoBean:VideoBean?=null
        var videoUrl: String? = null
        var videoDuration: Long? = null
        /**
         * Width and height are Float, while longitude and latitude below are Double. Both are
         * passed unchanged to the service.
         */
        var videoWidth: Float? = null
        var videoHeight: Float? = null

        //城市编码 cityCode longitude latitude
        var cityCode: String? = null
        var longitude: Double? = null
        var latitude: Double? = null

        /**
         * Checks run in a fixed order, pictures, then audio, then video, and the first match wins.
         * For example, a non-empty picture list plus an audioUrl gives 1, audio plus video gives
         * 2, and nothing set gives 0. An empty picture list counts as no pictures because
         * getPicUrls returns null for it.
         */
        fun getType(): Int {
            return when {
                !getPicUrls().isNullOrEmpty() -> {
                    1
                }
                !audioUrl.isNullOrEmpty() -> {
                    2
                }
                !videoUrl.isNullOrEmpty() -> {
                    3
                }
                else -> 0
            }
        }

        /**
         * Returns null when no list is set or the list is empty, otherwise the whole list as one JSON array. A new Gson
         * is built on each call, and release reaches this twice, once directly and once through
         * getType.
         */
        fun getPicUrls(): String? {
            return picBeanList?.takeIf { it.isNotEmpty() }?.let { Gson().toJson(it) }
        }
    }
}
