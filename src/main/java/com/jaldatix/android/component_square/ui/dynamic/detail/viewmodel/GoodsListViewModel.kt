/*
 * Fetches mall item lists by category, stamps classification fields onto each item, and posts the
 * result through status-wrapped LiveData. loadGoodsList stores the category in type and then
 * dispatches; loadMoreGoodsList reuses that stored type, so it depends on an earlier loadGoodsList
 * call (until then type is 0, which selects the recommended list). Each fetch overwrites hasMore
 * inside its map step, and hasMoreFeeds reports that value. All categories publish to the same
 * goodsListLiveData, while the user-info and set-in-use calls each post to their own LiveData.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.OperateResultBean
import com.jaldatix.android.commonlibrary.repository.MallRepository
import com.jaldatix.android.component_user.repository.UserRepository

/**
 * 道具列表 ViewModel
 */
class GoodsListViewModel(private val mallRepository: MallRepository,private val userRepository: UserRepository) : BaseViewModel() {

    /**
     * Selected category, read by loadGoodsData; starts at 0, which falls through to the
     * recommended list.
     */
    private var type: Int = 0

    /**
     * 道具列表
     */
    val goodsListLiveData: StatusDataLiveData<List<GoodsBean>> by lazy {
        StatusDataLiveData<List<GoodsBean>>()
    }

    /**
     * 设置使用道具
     */
    val settingLiveData: StatusDataLiveData<OperateResultBean> by lazy {
        StatusDataLiveData<OperateResultBean>()
    }

    /**
     * 用户信息
     */
    val myInfoLiveData: StatusDataLiveData<UserBean> by lazy {
        StatusDataLiveData<UserBean>()
    }

    /**
     * Starts true, so hasMoreFeeds reports true before any response arrives; afterwards it holds
     * whatever the last response's hasMore() returned.
     */
    private var hasMore: Boolean = true

    fun loadGoodsList(type: Int) {
        this.type = type
        loadGoodsData()
    }

    /**
     * Passes null to getUserInfo; the result goes only to myInfoLiveData.
     */
    fun viewMyInfo(){
        userRepository.getUserInfo(null)
            .subscribe(StatusResourceObserver(myInfoLiveData))
    }

    /**
     * Reruns the same dispatch for the stored type with no extra arguments.
     */
    fun loadMoreGoodsList() {
        loadGoodsData()
    }

    fun hasMoreFeeds(): Boolean {
        return hasMore
    }

    /**
     * Maps type to a repository call, e.g. 4 goes to getMallGameDecoList; 0, 6 or any negative
     * value goes to the recommended list.
     */
    private fun loadGoodsData() {
        if (type == 1) {
            getMallChatBubbleList()
        } else if (type == 2){
            getMallAvatarFrameList()
        } else if (type == 3) {
            //关联的游戏道具
            getUserMallGameItem()
        } else if (type == 4){
            //游戏内的装扮
            getMallGameDecoList()
        }else if (type == 5){
            //游戏内的表情包
            getMallGameEmoticonList()
        } else {
            //推荐
            getRecommendGoods()
        }
    }

    /**
     * 推荐
     */
    private fun getRecommendGoods() {
        mallRepository.getRecommendGoods()
            .map {
                // Set inside map, so it changes only when a response arrives, not when the request
                // starts.
                hasMore = it.hasMore()
                // A null list is published as an empty list, so observers never receive null on
                // success.
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }
    /**
     * 聊天泡泡
     */
    private fun getMallChatBubbleList() {
        mallRepository.getMallChatBubbleList()
            .map {
                hasMore = it.hasMore()
                // Items are mutated in place before being published, so observers see the stamped
                // values.
                it.list?.forEach {bef->
                    bef.goodsType = 3 //3,道具 1,游戏 2,钻石
                    bef.buffType = 0 //0,游戏道具 1,客户端装扮道具 2,游戏内装扮
                    bef.referType = 0 //聊天泡泡-0 头像边框-1
                }
                it.list ?: emptyList()

            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }
    /**
     * 头像边框
     */
    private fun getMallAvatarFrameList() {
        mallRepository.getMallAvatarFrameList()
            .map {
                hasMore = it.hasMore()
                it.list?.forEach {bef->
                    bef.goodsType = 3 //3,道具 1,游戏 2,钻石
                    bef.buffType = 0 //0,游戏道具 1,客户端装扮道具 2,游戏内装扮
                    bef.referType = 1 //聊天泡泡-0 头像边框-1
                }
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }
    /**
     * 游戏内的装扮品
     */
    private fun getMallGameDecoList() {
        mallRepository.getMallGameDecoList()
            .map {
                hasMore = it.hasMore()
                it.list?.forEach {bef->
                    bef.goodsType = 3 //3,道具 1,游戏 2,钻石
                    bef.buffType = 0 //0,游戏道具 1,客户端装扮道具 2,游戏内装扮
                    // Uses referType 2 here and 3 in the emoticon list, telling these categories
                    // apart on otherwise identically stamped items.
                    bef.referType = 2
                }
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }
    /**
     * 表情包
     */
    private fun getMallGameEmoticonList() {
        mallRepository.getMallGameEmoticonList()
            .map {
                hasMore = it.hasMore()
                it.list?.forEach {bef->
                    bef.goodsType = 3 //3,道具 1,游戏 2,钻石
                    bef.buffType = 0 //0,游戏道具 1,客户端装扮道具 2,游戏内装扮
                    bef.referType = 3
                }
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }

    /**
     * Game items arrive grouped by game; this flattens the groups into one list.
     */
    private fun getUserMallGameItem() {
        mallRepository.getUserMallGameItem()
            .map {
                hasMore = it.hasMore()
                // Filled in group order, so items from the first game come first.
                val allGoodsList: ArrayList<GoodsBean> = arrayListOf() //返回的道具列表
                it.list?.forEach {
                    val gameId = it.gameId
                    val gameName = it.gameName
                    // Copies the group's gameId and gameName onto each child item, since the
                    // flattened list no longer carries the grouping.
                    it.list?.forEach {goodsBean ->
                        goodsBean.goodsType = 1
                        goodsBean.gameId = gameId
                        goodsBean.gameName = gameName
                    }
                    it.list?.let { itList->
                        allGoodsList.addAll(itList)
                    }
                }
                allGoodsList
            }
            .subscribe(StatusResourceObserver(goodsListLiveData))
    }

    /**
     * Result goes to settingLiveData; goodsListLiveData is not reloaded here.
     */
    fun settingDecorationInUsed(goodsId: Long) {
        mallRepository.settingDecorationInUsed(goodsId)
            .subscribe(StatusResourceObserver(settingLiveData))
    }

}
