/*
 * Binds each mission record to one row of the list in the score dialog, showing its name, its
 * units text and its score.
 */
package com.jaldatix.android.commonlibrary.view.task

import android.widget.TextView
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.mission.Record
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HeroismWindowAdapter(data: List<Record>?) : BaseQuickAdapter<Record, BaseViewHolder>(
    R.layout.comm_item_heroism_window, data
) {

    override fun convert(helper: BaseViewHolder, item: Record) {
        val missionName = helper.getView<TextView>(R.id.popup_item_name)
        missionName.text = item.missionName
        val missionRule = helper.getView<TextView>(R.id.popup_item_rule)
        missionRule.text = item.units
        val missionSource = helper.getView<TextView>(R.id.popup_item_source)
        // A maxScore of -1 means no cap, so the row shows "+ score". Otherwise it shows score over
        // cap: score 3 with maxScore 5 gives "3/5".
        if (item.maxScore == -1) {
            missionSource.text = "+ ${item.score}"
        } else {
            missionSource.text = "${item.score}/${item.maxScore}"
        }
    }
}
