/*
 * Shows a grid of gift items from the view model and sends one to the user whose id arrives in the
 * fragment arguments. initView wires the list, the item clicks and the recharge button, and
 * initData starts the gift-list and balance requests and subscribes to their results. The balance
 * held in the fragment gates each click: zero opens the recharge dialog, and anything else passes
 * through the diamond-use setting check before givingGift is called. A successful gift, or a
 * purchase reported through PurchaseSuccessGlobal, requests the balance again, and its observer
 * updates both the stored number and the text on screen.
 */
package com.jaldatix.android.component_message.ui.chat.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.global.PurchaseSuccessGlobal
import com.jaldatix.android.commonlibrary.integration.StarDiamondsUseUtils
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.messageGivingModel
import com.jaldatix.android.component_message.ui.chat.InventoryViewModel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageGivingAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.blankj.utilcode.util.SizeUtils

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Create it through getInstance so that initView can read the target user id from its arguments.
 */
class MessageGivingFragment: CommFragment() {

    interface IMessageSelectGivingListener{
        fun selectGiving(inventoryGiftBean: InventoryGiftBean)
    }

    companion object{
        /**
         * Stores the id under the "userId" key that initView reads back; it must be numeric text,
         * because the gift call converts it with toLong.
         */
        fun getInstance(userId: String): MessageGivingFragment{
            return MessageGivingFragment().apply {
                arguments = Bundle().apply {
                    putString("userId",userId)
                }
            }
        }
    }

    override fun getContentLayout(): Int = R.layout.message_fragment_giving_message

    /**
     * Built lazily on first injection, it reuses the shared commKodein bindings and adds the
     * module that supplies the adapter and view model below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(messageGivingModel)
    }

    private val messageGivingAdapter:MessageGivingAdapter by instance()
    private val inventoryViewModel:InventoryViewModel by instance()

    /**
     * Null until initView copies it from the arguments.
     */
    var userId: String? = null

    /**
     * Holds the last balance delivered by the balance observer; it stays 0 until the first
     * successful response, so an early click opens the recharge dialog.
     */
    private var balanceNumber = 0

    override fun initView(root: View?) {
        userId = arguments?.getString("userId")
        view!!.findViewById<RecyclerView>(R.id.rv_message_chat_giving).apply {
            // Four columns; the decoration below is given the same span count so its spacing lines
            // up with them.
            layoutManager = GridLayoutManager(mContext,4)
            adapter = messageGivingAdapter
            addItemDecoration(GridSpacingItemDecoration(4,SizeUtils.dp2px(10f),true,true,false))
        }
        // The position indexes the adapter's current data, which initData replaces whenever a new
        // gift list arrives.
        messageGivingAdapter.setOnItemClickListener { _, _, position ->
            val item = messageGivingAdapter.data[position] as GiftInventoryBean
            if(balanceNumber == 0){
                showCommonDialog()
            }else{
                // Passes the item's diamondPrice to the shared diamond-use check; the lambda,
                // which sends one unit of this gift, runs only if that check calls it.
                StarDiamondsUseUtils.checkStarDiamondsUseSetting(mContext,item.diamondPrice,{
                    inventoryViewModel.givingGift(userId!!.toLong(),item.id,1)
                })
            }
        }

        // Opens the wallet directly, the same target as the dialog's confirm button.
        view!!.findViewById<TextView>(R.id.tv_message_chat_recharge).click{
            UserModule.startWallet(mContext)
        }
    }

    override fun initData() {

        // The request starts before observing; LiveData keeps its latest value, so a result that
        // arrives first is still delivered once observed.
        inventoryViewModel.getGiftList()
        inventoryViewModel.giftListLiveData.observe(this){
            // Null results are ignored, leaving the previous list on screen.
            it?.let { list -> messageGivingAdapter.setNewData(list) }
        }

        // Success requests the balance again so the shown count reflects the spend.
        inventoryViewModel.givingGiftLD.observe(this,
            success = {
                inventoryViewModel.getDiamondsBalance()
            },
            serverError = { code, _ ->
                when(code){
                    // insufficient balance
                    325 -> showCommonDialog()
                }

            }
        )

        inventoryViewModel.getDiamondsBalance()
        // Unlike the observers above, this one is not tied to the fragment lifecycle, so
        // onDestroyView removes it by hand.
        inventoryViewModel.diamondsBalanceLiveData.observeForever(diamondsBalanceObserver)

        // Any purchase reported globally refreshes the balance.
        PurchaseSuccessGlobal.addObserve(this){
            inventoryViewModel.getDiamondsBalance()
        }
    }

    /**
     * Kept as a field so that the same instance is passed to observeForever and later to
     * removeObserver.
     */
    private val diamondsBalanceObserver = object : Observer<StatusData<Int>?> {

        override fun onChanged(it: StatusData<Int>?) {
            if(it is StatusData.Success){
                it.data?.let { it1 ->
                    if(view == null){
                        return@let
                    }
                    balanceNumber = it1
                    // For example, a Success carrying 120 sets balanceNumber to 120 and shows
                    // "120".
                    view!!.findViewById<TextView>(R.id.tv_message_chat_balance).text = it1.toString()
                }
            }
        }
    }

    /**
     * Only the confirm button has an action set, and it opens the wallet.
     */
    private fun showCommonDialog(){
        CommDialog.builder(mContext)
            .setTitleStr("提示")
            .setContentStr("星钻不足，请充值后在重试哦~")
            .setCancelStr("我再看看")
            .setConfirmStr("前往充值")
            .setConfirmClick { UserModule.startWallet(mContext) }
            .build().show()
    }

    override fun onDestroyView() {
        // Removed before super so the observer stops receiving once the view is gone.
        inventoryViewModel.diamondsBalanceLiveData.removeObserver(diamondsBalanceObserver)
        super.onDestroyView()
    }
}
