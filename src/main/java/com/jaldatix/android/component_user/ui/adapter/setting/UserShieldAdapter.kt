/*
 * Binds blocked-user entries, each with an avatar, a name with a gender icon drawn to its right,
 * and a button whose taps are passed to the adapter's child-click listener rather than handled
 * here.
 */
package com.jaldatix.android.component_user.ui.adapter.setting

import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.im.ShieldBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserShieldAdapter(
        data: List<ShieldBean>?
) : BaseQuickAdapter<ShieldBean, BaseViewHolder>(
        R.layout.user_item_user_shield,
        data
) {


    override fun convert(helper: BaseViewHolder, item: ShieldBean) {
        val userImg = helper.getView<RoundImageView>(R.id.user_item_shield_img)
        // ic_user is passed as both extra arguments, so the same default icon is used whatever the
        // second slot is for.
        userImg.load(
                item.avatarUrl,
                R.drawable.ic_user,
                R.drawable.ic_user
        )

        val userName = helper.getView<TextView>(R.id.user_item_shield_name)
        userName.text = item.userName
        // Only gender 1 gets the male icon; every other value, including unknown ones, gets the
        // female icon.
        if (item.gender == 1) {
            val male = mContext.getDrawable(R.drawable.ic_male)
            // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
            // its minimum width and height.
            male!!.setBounds(0, 0, male.minimumWidth, male.minimumHeight)
            userName.setCompoundDrawables(null, null, male, null)
        } else {
            val male = mContext.getDrawable(R.drawable.ic_female)
            male!!.setBounds(0, 0, male.minimumWidth, male.minimumHeight)
            userName.setCompoundDrawables(null, null, male, null)
        }


        val view = helper.getView<TextView>(R.id.user_item_shield_btn)
        // Registers the button id so its taps reach the listener set through the adapter's
        // item-child-click API, where the host screen handles the row.
        helper.addOnClickListener(R.id.user_item_shield_btn)

    }
}
