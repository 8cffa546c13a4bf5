/*
 * Binds each GoodsBean to a reused mall_item_goods row of a BaseQuickAdapter list. convert first
 * hides or blanks every tag, text and image view, because a recycled row still holds what the
 * previous item set. It then fills the name and description and picks the WebP or plain image
 * view. Next it shows either used/owned tags with validity text or an owned count, depending on
 * goodsType, and finally one source badge chosen by accessType. getValidStr turns the remaining
 * time into the validity text for used or owned items.
 */
package com.jaldatix.android.component_mall.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.extention.loadWebp
import com.jaldatix.android.commonlibrary.view.CustomSimpleDraweeView
import com.jaldatix.android.component_mall.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.backgroundResource

class GoodsAdapter(data: ArrayList<GoodsBean>):BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.mall_item_goods, data) {

    /**
     * Set by the host and invoked with the bound item; while it is null, tapping a row does
     * nothing.
     */
    var itemClick:((GoodsBean)->Unit)?=null

    override fun convert(helper: BaseViewHolder, item: GoodsBean) {
        val itemView = helper.itemView

        // The listener is set again on every bind, so a recycled row reports the item it shows now
        // rather than one it showed earlier.
        itemView.click {
            itemClick?.invoke(item)
        }
        val tagHaveView = itemView.findViewById<ImageView>(R.id.mall_item_goods_tag_have)
        tagHaveView.gone()
        val tagUsedView = itemView.findViewById<ImageView>(R.id.mall_item_goods_tag_used)
        tagUsedView.gone()
        val haveNumLayoutView = itemView.findViewById<LinearLayout>(R.id.mall_item_goods_haveNum)
        haveNumLayoutView.gone()
        val nameView = itemView.findViewById<TextView>(R.id.mall_item_goods_tv_name)
        nameView.text = ""
        val validView = itemView.findViewById<TextView>(R.id.mall_item_goods_tv_valid)
        validView.text = ""
        val descView = itemView.findViewById<TextView>(R.id.mall_item_goods_tv_desc)
        descView.text = ""
        itemView.findViewById<ImageView>(R.id.mall_item_goods_image).setImageBitmap(null)
        val imageView = itemView.findViewById<ImageView>(R.id.mall_item_goods_image)
        imageView.invisible()
        val imageWebpView = itemView.findViewById<CustomSimpleDraweeView>(R.id.mall_item_goods_image_webp)
        imageWebpView.setImageDrawable(null)
        imageWebpView.gone()
        item.name?.let { nameView.text = it }
        // goodsType 1 shows the game name after a fixed prefix; every other type shows accessDesc,
        // and a null value leaves the blank text from the reset.
        if(item.goodsType==1){
            item.gameName?.let { descView.text = "适用游戏："+it }
        }else{
            item.accessDesc?.let { descView.text = it }
        }

        item.picUrl?.let {
            // Only goodsType 3 with buffType 0 and referType 1 goes through loadWebp into the
            // drawee view; any other combination uses the plain ImageView, and a null picUrl
            // leaves both image views hidden.
            if(item.goodsType==3&&item.buffType==0&&item.referType==1){
                imageWebpView.show()
                imageWebpView.loadWebp(it)
            }else{
                imageView.show()
                imageView.load(it)
            }
        }
        // Types other than 1 and 3 get no tag and no validity text beyond the earlier reset.
        if(item.goodsType!=1){
            if(item.goodsType==3){
                // useState is checked before obtainState, so an item that is both used and
                // obtained shows only the used tag.
                if(item.useState==1){
                    tagUsedView.show()
                    val validStr = getValidStr(item.endTime)
                    if(validStr.isBlank()){
                        validView.gone()
                    }else{
                        validView.show()
                        validView.text = validStr
                    }
                }else if(item.obtainState==1){
                    tagHaveView.show()
                    val validStr = getValidStr(item.endTime)
                    if(validStr.isBlank()){
                        validView.gone()
                    }else{
                        validView.show()
                        validView.text = validStr
                    }
                }else{
                    tagUsedView.gone()
                    tagHaveView.gone()
                    validView.gone()
                    // A null or zero duration keeps the validity text hidden, and a negative one
                    // shows the permanent label. A positive one is joined directly to
                    // durationUnitDesc with no separator; the leading empty string forces string
                    // concatenation.
                    item.duration?.let {
                        if(it!=0L){
                            if(it<0){
                                validView.show()
                                validView.text = "永久有效"
                            }else{
                                validView.show()
                                validView.text = ""+item.duration+item.durationUnitDesc
                            }
                        }
                    }
                }

            }
        }else{
            haveNumLayoutView.show()
            // A null amount counts as 0, and counts above 99 are capped: 150 shows "99+", while 99
            // shows "99".
            val amountStr = item.amount?:0
            val num =  if (amountStr>99){
                "99+"
            }else{
                "${amountStr}"
            }
            itemView.findViewById<TextView>(R.id.mall_item_goods_tv_haveNum).text = num
        }


        // All three source badges are hidden before the when; an accessType outside 0 to 5 shows
        // none of them.
        val sourceVipView = itemView.findViewById<TextView>(R.id.mall_item_goods_source_vip)
        sourceVipView.gone()
        val sourceOtherView = itemView.findViewById<TextView>(R.id.mall_item_goods_source_other)
        sourceOtherView.gone()
        val sourceBuyView = itemView.findViewById<LinearLayout>(R.id.mall_item_goods_source_buy)
        sourceBuyView.gone()
        // accessType selects how the goods are obtained
        when(item.accessType){
            0 ->{
                sourceOtherView.show()
                sourceOtherView.text = "免费"
                // Besides picking a badge, each branch sets the validity text background;
                // accessType 0, 3, 4 and 5 share one drawable.
                validView.backgroundResource = R.drawable.mall_bg_solid_ff537d_40_5
            }
            1 ->{
                sourceVipView.show()
                validView.backgroundResource = R.drawable.mall_bg_solid_ff8c53_40_5
            }
            2 ->{
                sourceBuyView.show()
                // A null price is displayed as 0.
                itemView.findViewById<TextView>(R.id.mall_item_goods_tv_price).text = "${item.price?:0}"
                validView.backgroundResource = R.drawable.mall_bg_solid_a28dff_40_5
            }
            3 ->{
                sourceOtherView.show()
                sourceOtherView.text = "签到奖励"
                validView.backgroundResource = R.drawable.mall_bg_solid_ff537d_40_5
            }
            4 ->{
                sourceOtherView.show()
                sourceOtherView.text = "赛季奖励"
                validView.backgroundResource = R.drawable.mall_bg_solid_ff537d_40_5
            }
            5 ->{
                sourceOtherView.show()
                sourceOtherView.text = "特殊成就"
                validView.backgroundResource = R.drawable.mall_bg_solid_ff537d_40_5
            }
        }
    }

    // endTime is a remaining time in milliseconds; negative means permanent, zero means nothing to show
    private fun getValidStr(endTime: Long?): String {
        // A null endTime returns this empty string, which callers treat as blank and so hide the
        // validity view.
        var validStr = ""
        endTime?.let {
            if(it<0){
                validStr = "永久有效"
            }else if(it==0L){
                validStr = ""
            }else{
                // Integer division truncates to whole units. 7,200,000 ms gives 2 hours, and
                // 90,000,000 ms (25 hours) is at least a day, so it gives 1 day. Anything under
                // 3,600,000 ms gets the fixed near-expiry label.
                val hour = 60*60*1000
                val day = 24*hour
                if(it<hour){
                    validStr = "即将到期"
                }else if(it<day){
                    validStr = (it/hour).toString()+"小时"
                }else{
                    validStr = (it/day).toString()+"天"
                }
            }
        }
        return validStr
    }

}
