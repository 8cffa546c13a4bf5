/*
 * Shows one category of mall goods in a two-column staggered grid, with the category taken from
 * the arguments set by newInstance. initView wires the list and gestures, and initData reads the
 * category, observes the view model's goods list and decoration-setting results, then issues the
 * first load. Later reloads come from pull-to-refresh, the error retry, a successful purchase or
 * setting change, and updateData. hasDataChange and dataChangeCallBack let a parent hear about
 * changes and skip needless reloads.
 */
package com.jaldatix.android.component_mall.ui

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.integration.mall.GoodsBuyCallBack
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_mall.R
import com.jaldatix.android.component_mall.ui.adapter.GoodsAdapter
import com.jaldatix.android.component_mall.ui.di.goodsListFragmentModule
import com.jaldatix.android.component_mall.ui.fragment.GoodsBuyFragment
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.GoodsListViewModel
import kotlinx.android.synthetic.main.mall_fragment_goodslist.*
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Describe:商城商品列表界面
 */
class GoodsListFragment : CommFragment() {
    /**
     * The scope extends the common container, adds this screen's module and binds this fragment,
     * so bindings in that module can receive it; adapter and viewModel are resolved lazily from
     * it.
     */
    override val kodein: LazyKodein = Kodein.lazy {
        extend(commKodein)
        import(goodsListFragmentModule)
        bind<GoodsListFragment>() with instance(this@GoodsListFragment)
    }
    private val adapter: GoodsAdapter by instance()
    private val viewModel: GoodsListViewModel by instance()
    override fun getContentLayout(): Int = R.layout.mall_fragment_goodslist
    /**
     * Category code passed to every loadGoodsList call; it stays 0 until initData reads the
     * arguments.
     */
    private var type: Int = 0
    /**
     * True between the start and complete callbacks of a goods request; updateData checks it so
     * loads do not overlap.
     */
    private var isLoading = false
    private var isRefresh = false
    /**
     * Set in initData so that updateData does nothing before the observers are attached.
     */
    private var isInitData = false
    /**
     * 外发的数据有改变*/
    var hasDataChange = true
    /**
     * 有数据发生改变
     * @param GoodsListFragment 数据发生改变的fragment
     * */
    var dataChangeCallBack: ((GoodsListFragment) -> Unit)? = null
    override fun initView(root: View?) {
        // Pull-to-refresh reloads the same category, and the complete callback clears the spinner.
        mall_goodsList_srl.setOnRefreshListener {
            isRefresh = true
            viewModel.loadGoodsList(type)
        }
        // Swipe refresh starts disabled, so the listener above stays idle until isEnabled is set
        // back to true.
        mall_goodsList_srl.isEnabled = false
        adapter.itemClick = {
            goodsItemClick(it)
        }

        mall_goodsList_rv.layoutManager = StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL)
        mall_goodsList_rv.adapter = adapter
        mall_goodsList_msl.setEmptyText("货架空空如也")
    }

    /**
     * 点击每一个商品
     * */
    private fun goodsItemClick(goodsBean: GoodsBean){
        // Only message bubbles and game props react to a click, and every other goodsType falls
        // through to an empty branch.
        when (goodsBean.goodsType) {
            GoodsListFragment.TYPE_GOODS_MESSAGE_BUBBLE ->{
                /*消息气泡*/
                if (childFragmentManager.findFragmentByTag(Companion.TAG_FRAGMENT_BUY) == null) {
                    // The tag lookup keeps a quick double tap from stacking two buy sheets.
                    GoodsBuyFragment.newInstance(goodsBean, mGoodsBuyCallBack)
                            .show(childFragmentManager, Companion.TAG_FRAGMENT_BUY)
                }
            }
            GoodsListFragment.TYPE_GOODS_GAME_PROP ->{
                /*游戏道具*/
                when {
                    // Branch order decides the outcome: in use, then owned, then purchasable, then
                    // a hint on how to obtain it. For example, an item with useState 1 and
                    // obtainState 1 gets the remove dialog.
                    goodsBean.useState == 1 -> {
                        // Items with buffType 0 and referType 3 get no dialog while in use, and at
                        // the owned branch they only get a toast.
                        if (goodsBean.buffType == 0 && goodsBean.referType == 3) {
                            //表情包
                        } else {
                            /*卸下装扮*/
                            CommDialog.builder(mContext)
                                    .setTitleStr("提示")
                                    .setContentStr("是否卸下此装扮？")
                                    .setConfirmStr("卸下")
                                    .setConfirmClick { viewModel.settingDecorationInUsed(goodsBean.id) }
                                    .setCancelStr("取消")
                                    .build()
                                    .show()
                        }
                    }

                    // The use dialog and the remove dialog both call settingDecorationInUsed with
                    // the item id, and the result arrives through settingLiveData.
                    goodsBean.obtainState == 1 -> {
                        if (goodsBean.buffType == 0 && goodsBean.referType == 3) {
                            mContext.toast("表情可以在游戏中使用哦~")
                            return
                        }
                        /*使用装扮*/
                        CommDialog.builder(mContext)
                                .setTitleStr("提示")
                                .setContentStr("是否使用此装扮？")
                                .setConfirmStr("使用")
                                .setConfirmClick { viewModel.settingDecorationInUsed(goodsBean.id) }
                                .setCancelStr("取消")
                                .build()
                                .show()
                    }
                    // accessType 2 means the item can be bought here, so the purchase sheet opens.
                    goodsBean.accessType == 2 -> {
                        /*购买装扮*/
                        GoodsBuyFragment.newInstance(goodsBean, mGoodsBuyCallBack)
                                .show(childFragmentManager, "buy")
                    }

                    else -> {
                        /*提示获取*/
                        CommDialog.builder(mContext)
                                .setTitleStr("提示")
                                .setType(1)
                                .setContentStr(goodsBean.accessDetailDesc ?: "")
                                .setConfirmStr("我知道了")
                                .build()
                                .show()
                    }
                }
            }
            else ->{
            }
        }
    }

    override fun initData() {
        // With no arguments the type falls back to 0, the recommend category.
        type = arguments?.getInt(PARAMS_KEY_TYPE) ?: 0
        isInitData = true
        // A success carrying a null list keeps the old rows, while a non-null list replaces the
        // adapter data completely.
        viewModel.goodsListLiveData
                .observeWithLoading(this, success = {
                    it?.let { result ->
                        mall_goodsList_msl.showContent()
                        adapter.setNewData(result)
                    }
                }, empty = {
                    mall_goodsList_msl.showEmpty()
                }, failure = {
                    mall_goodsList_msl.showError({
                        // The retry on the error view reloads the same category.
                        viewModel.loadGoodsList(type)
                    })
                }, start = {
                    if (!isRefresh) {
                        isRefresh = false
                    }
                    isLoading = true
                    mall_goodsList_msl.showLoading()
                }, complete = {
                    isLoading = false
                    hasDataChange = false
                    mall_goodsList_srl.isRefreshing = false
                })

        //设置结果监听(装扮使用与否)
        viewModel.settingLiveData.observeWithLoading(this, success = {
            if (it != null && it.result) {
                // After a successful setting, this refreshes the user info, reloads the list to
                // show the new use state and notifies the parent. A null or false result shows a
                // toast instead.
                viewModel.viewMyInfo()
                viewModel.loadGoodsList(type)
                dataChangeCallBack?.invoke(this)
            } else {
                mContext.toast("设置失败")
            }
        })
        // The initial load is issued only after both observers are attached.
        viewModel.loadGoodsList(type)
    }

    /**
     * 更新数据
     * */
    fun updateData() {
        // The call is ignored while a load is running, before initData has run, or after complete
        // has cleared hasDataChange and no one has set it true again.
        if (!isLoading && hasDataChange && isInitData) {
            viewModel.loadGoodsList(type)
        }
    }

    /**
     * A successful purchase notifies the parent first and then reloads the current category.
     */
    private val mGoodsBuyCallBack = object : GoodsBuyCallBack {
        override fun onBuySuccess(goodsBean: GoodsBean, buyNumber: Int?) {
            dataChangeCallBack?.invoke(this@GoodsListFragment)
            viewModel.loadGoodsList(type)
        }

        override fun onBuyFailed(goodsBean: GoodsBean, throwable: Throwable?) {

        }
    }

    /**
     * These type codes are compared against goodsType in goodsItemClick and are passed as the page
     * type through newInstance.
     */
    companion object {

        /**
         * 推荐商品
         * */
        const val TYPE_GOODS_RECOMMEND = 0
        /**
         * 消息气泡
         * */
        const val TYPE_GOODS_MESSAGE_BUBBLE = 1
        /**
         * 头像挂坠
         * */
        const val TYPE_GOODS_HEAD_PENDANT = 2
        /**
         * 游戏道具
         * */
        const val TYPE_GOODS_GAME_PROP = 3
        /**
         * 游戏装点
         * */
        const val TYPE_GOODS_GAME_DECORATION = 4
        /**
         * 游戏表情
         * */
        const val TYPE_GOODS_GAME_EXPRESSION = 5


        private const val TAG_FRAGMENT_BUY = "tag_fragment_buy"

        //the key to save page type
        private const val PARAMS_KEY_TYPE = "params_key_type"

        /**
         * 创建指定商品类型的列表界面
         * */
        fun newInstance(type: Int) = GoodsListFragment().apply {
            // The type is carried in the arguments Bundle, which Android restores when the
            // fragment is recreated.
            arguments = Bundle().apply {
                this.putInt(PARAMS_KEY_TYPE, type)
            }
        }
    }

}
