/*
 * Click handler for the avatar in the personal page header. On the user's own page it opens
 * UserInfoActivity. On anyone else's page it shows the avatar enlarged, either through
 * BigImageUtils or through an ImageBrowseUtils viewer that it creates on first use and keeps on
 * the activity.
 */
package com.jaldatix.android.component_user.ui.activity.info

import android.view.View
import android.widget.ImageView
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.utils.BigImageUtils

import kotlin.collections.listOfNotNull

internal class PersonalPageHeaderClick(
    private val thisApply: UserBean,
    private val activity: PersonalPageActivity,
    private val userBean: UserBean,
) : Function0<Unit> {

    override fun invoke() {
        if (activity.isYouSelf) {
            UserInfoActivity.startActivity(activity.mContext)
        } else {
            // The viewer is stored in activity.mImageBrowse, so it is created on the first click
            // and reused on later clicks.
            if (activity.mImageBrowse == null) {
                activity.mImageBrowse = ImageBrowseUtils.newInstance(activity)
            }
            val view: View = activity.mHeaderView
            val imageViewList: List<ImageView> = listOfNotNull(view.findViewById<RoundImageView>(R.id.personal_page_user_img))
            // A null avatarUrl becomes an empty string, so urlList always holds exactly one entry
            // to match the single avatar view.
            val urlList: List<String> = listOfNotNull(if (thisApply.avatarUrl == null) "" else thisApply.avatarUrl)
            // BigImageUtils decides which viewer opens; both receive the same clicked view, view
            // list and URL list.
            if (BigImageUtils.getInstance().isNeedShowBigImage()) {
                BigImageUtils.getInstance().showImages(activity.mHeaderView.findViewById<RoundImageView>(R.id.personal_page_user_img) as ImageView, imageViewList, urlList)
            } else {
                activity.mImageBrowse?.show(activity.mHeaderView.findViewById<RoundImageView>(R.id.personal_page_user_img), imageViewList, urlList)
            }
        }
    }
}
