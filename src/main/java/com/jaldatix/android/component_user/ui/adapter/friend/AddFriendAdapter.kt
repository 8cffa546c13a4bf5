/*
 * Binds one row of a user list: avatar, online state, name with a gender icon, and a follow
 * button, all set in convert from a NearUserBean. Taps on the avatar and the follow button go to
 * the adapter's item-child click listener, while a tap elsewhere on the row opens
 * PersonalPageActivity.
 */
package com.jaldatix.android.component_user.ui.adapter.friend

import android.graphics.Color
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.personal.NearUserBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.TimeFomartUtils
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddFriendAdapter(data:MutableList<NearUserBean>?)
    :BaseQuickAdapter<NearUserBean,BaseViewHolder>(R.layout.user_item_add_friend,data){

    override fun convert(helper: BaseViewHolder, item: NearUserBean) {
        val head = helper.getView<RoundImageView>(R.id.user_item_friend_img)
        head.load(item.avatarUrl,R.drawable.ic_user,R.drawable.ic_user)
        val onLine = helper.getView<TextView>(R.id.user_item_friend_line)
        val onLineImg = helper.getView<TextView>(R.id.user_item_online_img)
        // Only online == 1 counts as online. Any other value shows the logout time formatted by
        // TimeFomartUtils and hides the indicator.
        if (item.online == 1){
            onLine.text = "在线"
            onLine.setTextColor(Color.parseColor("#39d608"))
            onLineImg.show()
        }else{
            onLine.text = TimeFomartUtils.formatMomentsTimeTwo(item.logoutTime)
            onLine.setTextColor(Color.parseColor("#A3A3A3"))
            onLineImg.gone()
        }
        val name = helper.getView<TextView>(R.id.user_item_friend_name)
        name.text = item.userName
        // Any gender other than 1, including an unset value, gets the female icon.
        if (item.gender == 1){
            val male = mContext.getDrawable(R.drawable.ic_male)
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first, or the icon has zero size.
            male!!.setBounds(0, 0, male.minimumWidth, male.minimumHeight)
            name.setCompoundDrawables(null,null,male,null)
        }else{
            val male = mContext.getDrawable(R.drawable.ic_female)
            male!!.setBounds(0, 0, male.minimumWidth, male.minimumHeight)
            name.setCompoundDrawables(null,null,male,null)
        }
        val follow = helper.getView<TextView>(R.id.user_item_friend_follow)
        // A relationship outside 0 to 3 matches no branch, and the button keeps the text and
        // background from the view's previous bind.
        when(item.relationship){
            0,2 -> {
                follow.text = "关注"
                follow.setBackgroundResource(R.drawable.ic_addfriends_follow)
            }
            1,3->{
                follow.text = "已关注"
                follow.setBackgroundResource(R.drawable.ic_index_play)
            }
        }
        helper.addOnClickListener(R.id.user_item_friend_img)
        helper.addOnClickListener(R.id.user_item_friend_follow)
        // Set directly on the row, so a tap always opens the profile for this item's userId.
        helper.itemView.setOnClickListener {
            PersonalPageActivity.startActivity(mContext,item.userId)
        }
    }
}
