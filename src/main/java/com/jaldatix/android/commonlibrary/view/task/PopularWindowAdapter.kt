/*
 * Binds each mission record to a list row that shows its name, its rule text and a score badge;
 * the badge's look depends on whether the record has a cap and has reached it.
 */
package com.jaldatix.android.commonlibrary.view.task

import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.mission.Record
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PopularWindowAdapter(data: List<Record>?):BaseQuickAdapter<Record,BaseViewHolder>(R.layout.comm_item_popup_window,data) {
    override fun convert(helper: BaseViewHolder, item: Record) {
        helper.getView<TextView>(R.id.popup_item_name).text=item.missionName
        helper.getView<TextView>(R.id.popup_item_rule).text=item.units
        // Every branch below sets the background, image visibility and text, because rows are
        // reused for other records and would otherwise keep an earlier record's state.
        val source=helper.getView<TextView>(R.id.popup_item_source)
        val img=helper.getView<ImageView>(R.id.popup_item_finish_img)
        // A maxScore of -1 marks a record without a cap, so the badge shows the score as an amount
        // gained, e.g. "+ 5".
        if(item.maxScore==-1){
            source.setBackgroundResource(R.drawable.comm_shape_popup_popular)
            img.gone()
            source.text="+ ${item.score}"
        }else{
            // A capped record counts as finished only when its score is above 0 and equal to the
            // cap; then the text is cleared and the finish image shown. A cap of 0 with score 0
            // therefore shows "0/0".
            if(item.score>0&&item.score==item.maxScore){
                source.setBackgroundResource(R.drawable.comm_shape_ece8ff)
                img.show()
                source.text=""
            }else{
                source.setBackgroundResource(R.drawable.comm_shape_popup_popular)
                img.gone()
                source.text="${item.score}/${item.maxScore}"
            }
        }

    }
}
