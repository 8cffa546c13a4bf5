/*
 * Binds each DemandBean to one row of the play_item_home layout for a BaseQuickAdapter list.
 * convert fills in the avatar, name, gender icon, bio and a combined age, constellation and city
 * line. It registers the avatar and the go button as child-click targets, so taps reach the
 * adapter's item-child click listener. The go button is shown only on demands posted by someone
 * other than the logged-in user.
 */
package com.jaldatix.android.component_play.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.utils.BirthdayUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
*
* 首页适配器
* */
class HomeAdapter(list: MutableList<DemandBean>?) :
    BaseQuickAdapter<DemandBean, BaseViewHolder>(R.layout.play_item_home, list) {
    override fun convert(helper: BaseViewHolder, item: DemandBean) {
        val headerImg=helper.getView<RoundImageView>(R.id.home_play_item_header)
        headerImg.load(item.avatarUrl,R.drawable.ic_user,R.drawable.ic_user)
        helper.addOnClickListener(R.id.home_play_item_header)

        val playTv=helper.getView<TextView>(R.id.home_play_item_go)
        // Both branches set visibility because row views are reused; setting it in only one branch
        // would leave a stale state from a previous item.
        if(item.userId != UserManager.instance.getUserID()){
            playTv.visibility = View.VISIBLE
        }else{
            playTv.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.home_play_item_go)

        val nameTv=helper.getView<TextView>(R.id.home_play_item_name)
        nameTv.text=item.userName

        val sexImg=helper.getView<ImageView>(R.id.home_play_item_sex)
        // Only gender 2 selects the female icon; any other value falls through to the male icon.
        sexImg.setImageResource(if (item.gender == 2){
            R.drawable.ic_female
        }else{
            R.drawable.ic_male
        })

        val contentTv=helper.getView<TextView>(R.id.home_play_item_content)
        contentTv.text=item.bio

        val ageTv=helper.getView<TextView>(R.id.home_play_item_age)
        // The result reads like "25 · Leo · Shanghai". When cityCode is null or empty, the whole "
        // · city" segment is dropped, so no trailing separator is left.
        ageTv.text= TimeUtil.getAge(item.birthday).toString()+" · "+ BirthdayUtils.getConstellation(item.birthday)+ if(item.cityCode.isNullOrEmpty()) "" else " · "+CityUtils.getCityNameByCode(item.cityCode)

    }
}
