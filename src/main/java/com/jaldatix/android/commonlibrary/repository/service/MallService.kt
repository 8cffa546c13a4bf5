/*
 * Declares the Retrofit endpoints of the in-app shop. Five list queries (chat bubbles, avatar
 * frames, recommended goods, game emoticons and game decorations) all decode to a BaseListBean of
 * GoodsBean, and one game-item list decodes to GamePropGoodsBean. Three form posts create a trade
 * order, buy with a trade order string, and set the decoration in use. Each call returns an RxJava
 * Observable, so the request is sent only when it is subscribed.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.mall.GamePropGoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.OperateResultBean
import com.jaldatix.android.commonlibrary.bean.mall.TradeOrderBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MallService {
    /**
     * 购买商城道具(游戏道具)
     */
    @FormUrlEncoded
    @POST("/api/inventory/buyGoodsInMall")
    fun buyGoodsInMall(@Field("tradeOrder") tradeOrder: String): Observable<BaseResponse<OperateResultBean?>>

    /**
     * 商城之 聊天气泡
     */
    @POST("/api/inventory/getMallChatBubbleList")
    fun getMallChatBubbleList(): Observable<BaseResponse<BaseListBean<List<GoodsBean>>>>

    /**
     * 商城之 头像框
     */
    @POST("/api/inventory/getMallAvatarFrameList")
    fun getMallAvatarFrameList(): Observable<BaseResponse<BaseListBean<List<GoodsBean>>>>

    /**
     * 推荐商品
     */
    @POST("/api/inventory/getRecommendGoods")
    fun getRecommendGoods(): Observable<BaseResponse<BaseListBean<List<GoodsBean>>>>

    /**
     * 游戏表情包
     */
    @POST("/api/inventory/getMallGameEmoticonList")
    fun getMallGameEmoticonList(): Observable<BaseResponse<BaseListBean<List<GoodsBean>>>>

    /**
     * 游戏道具
     */
    @POST("/api/inventory/getUserMallGameItem")
    fun getUserMallGameItem(): Observable<BaseResponse<BaseListBean<List<GamePropGoodsBean>>>>

    /**
     * 获取游戏装饰列表
     */
    @POST("/api/inventory/getMallGameDecoList")
    fun getMallGameDecoList(): Observable<BaseResponse<BaseListBean<List<GoodsBean>>>>

    /**
     * 设置正在使用的游戏装饰
     */
    @FormUrlEncoded
    @POST("/api/inventory/settingDecorationInUsed")
    fun settingDecorationInUsed(@Field("goodsId") goodsId: Long): Observable<BaseResponse<OperateResultBean?>>

    /**
     * 生成交易订单
     */
    @FormUrlEncoded
    @POST("/api/inventory/generateMallTradeOrderNumber")
    fun generateMallTradeOrderNumber(@Field("goodsId") goodsId: Long,
                                     @Field("amount") amount: Int,
                                     @Field("gameRecordId") gameRecordId: String? = null ): Observable<BaseResponse<TradeOrderBean?>>
}
