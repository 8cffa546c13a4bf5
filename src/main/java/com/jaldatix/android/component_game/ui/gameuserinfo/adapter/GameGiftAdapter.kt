/*
 * Binds each gift inventory entry into a list row laid out by game_giving_item, showing its image,
 * name and a price label made of diamondPrice followed by 星钻.
 */
package com.jaldatix.android.component_game.ui.gameuserinfo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_game.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GameGiftAdapter(data: List<GiftInventoryBean>) :
    BaseQuickAdapter<GiftInventoryBean, BaseViewHolder>(R.layout.game_giving_item, data) {
    override fun convert(helper: BaseViewHolder, item: GiftInventoryBean) {
        helper.itemView.apply {
            item.run {
                // A null picUrl or name leaves that view untouched, so a reused row keeps the
                // image or text it showed before.
                picUrl?.let {
                    (findViewById<ImageView>(R.id.game_gift_iv)).load(it)
                }
                name?.let {
                    (findViewById<TextView>(R.id.game_gift_tv_name)).text = it
                }
                (findViewById<TextView>(R.id.game_gift_tv_price)).text = "${diamondPrice}星钻"
            }
        }
    }
}
