/*
 * Binds one FollowBean to a contact row. It sets the name with gender styling, the avatar with
 * ic_user as placeholder, the follow area, the online marker, the red dot, and either an online
 * label or a formatted last-logout time.
 */
package com.jaldatix.android.component_message.ui.contact

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.SexUtils
import com.jaldatix.android.commonlibrary.utils.TimeFomartUtils
import com.jaldatix.android.component_message.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FriendAdapter(data: List<FollowBean>?) : BaseQuickAdapter<FollowBean, BaseViewHolder>(R.layout.message_item_friend_layout) {

    /**
     * Read on every bind, so changing it affects rows already shown only after they are rebound.
     */
    var isShowFollow: Boolean = false // false:不显示 true:显示

    override fun convert(helper: BaseViewHolder, item: FollowBean) {
        helper.getView<TextView>(R.id.tv_message_contact_user_name).apply {
            text = item.userName
            SexUtils.setUserSex(this, item.gender)
        }
        helper.getView<ImageView>(R.id.iv_message_friend_avatar).load(item.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)

        val llFollow = helper.getView<LinearLayout>(R.id.ll_message_follow)
        if (isShowFollow) {
            llFollow.visibility = View.VISIBLE
        } else {
            llFollow.visibility = View.GONE
        }

        // Routes follow-button taps to the fragment's item child click listener.
        helper.addOnClickListener(R.id.tv_message_contact_crate)

        helper.getView<View>(R.id.tv_number).visibility = if (item.online == 1) View.VISIBLE else View.GONE

        val tvLogTimer = helper.getView<TextView>(R.id.tv_log_timer)

        // redDot!! throws if redDot is null; the dot shows only when it is true.
        helper.getView<View>(R.id.tv_message_friend_count).visibility = if (item.redDot!!) View.VISIBLE else View.GONE

        // online of 1 shows the fixed online text in green. Any other value shows logoutTime
        // formatted by TimeFomartUtils, in grey.
        if (item.online == 1) {
            tvLogTimer.text = "在线"
            tvLogTimer.setTextColor(mContext.getResColor(R.color.c_39d608))
        } else {
            tvLogTimer.text = TimeFomartUtils.formatMomentsTimeTwo(item.logoutTime)
            tvLogTimer.setTextColor(Color.parseColor("#A3A3A3"))
        }
    }
}
