/*
 * Shows the users the current user has shielded and lets them remove one shield at a time. Kodein
 * supplies the view model and the adapter. initView attaches the list, the button handler,
 * pull-to-refresh and the LiveData observers, and then initData asks for the list. A tap on a
 * row's button stores that row's position and asks the view model to remove the shield. The remove
 * observer then deletes that stored row once the call succeeds.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.im.ShieldBean
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.CommEmptyFullView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.adapter.setting.UserShieldAdapter
import com.jaldatix.android.component_user.ui.di.followModel
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel

import kotlinx.android.synthetic.main.user_activity_shield.*
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.with

// 设置 - 屏蔽
class UserShieldActivity : CommActivity() {

    private val followViewModel by instance<FollowViewModel>()

    private val userShieldAdapter by instance<UserShieldAdapter>()

    /**
     * -1 means no row has been chosen yet. A button tap sets it, and the remove success observer
     * reads it to know which row to drop.
     */
    private var mCurrentOptPosition: Int = -1

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<UserShieldActivity>()
        }
    }

    /**
     * The retained container builds on commKodein, adds the followModel bindings and binds this
     * activity as an injectable instance.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(followModel)

        // 视图
        bind<UserShieldActivity>() with instance(this@UserShieldActivity)
    }

    override fun layoutResId(): Int = R.layout.user_activity_shield

    override fun initView() {
        // Observers are attached here, before initData sends the first list request.
        obServiceData()
        user_shield_back.click {
            finish()
        }
        user_shield_recycler
                .apply {
                    layoutManager = LinearLayoutManager(mContext)
                    adapter = userShieldAdapter
                }
        userShieldAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.user_item_shield_btn -> {
                    mCurrentOptPosition = position
                    // The cast assumes every item held by the adapter is a ShieldBean.
                    val shieldBean = adapter.data[position] as ShieldBean
                    removeUserShielding(shieldBean.userId)
                }
            }
        }

        // Pull-to-refresh sends the list request again, and the reply arrives through the same
        // list observer.
        user_shield_srl.setOnRefreshListener { getUserShieldingList() }
    }

    override fun initData() {
        getUserShieldingList()
    }

    private fun obServiceData() {
        // A success stops the spinner and shows content. A failure shows an error view whose retry
        // runs initData, and a server error only stops the spinner.
        followViewModel.getUserShieldingListLiveData.observe(this,
                success = { listBean ->
                    user_shield_srl.isRefreshing = false
                    user_shield_msl.showContent()
                    listBean?.run {
                        // A null or empty list turns pull-to-refresh off and sets the empty view.
                        // setNewData runs only when the list has entries.
                        if (list.isNullOrEmpty()) {
                            user_shield_srl.isEnabled = false
                            userShieldAdapter.setEmptyView(CommEmptyFullView(mContext, text = "无内容"))
                        } else {
                            userShieldAdapter.setNewData(list)
                        }
                    }
                },
                failure = {
                    user_shield_msl.showError({ initData() })
                },
                serverError = { _, _ ->
                    user_shield_srl.isRefreshing = false
                })
        // On success the stored row is dropped. If that leaves no rows, refresh is turned off and
        // the empty view is shown.
        followViewModel.removeUserShieldingLiveData.observe(this,
                success = {
                    userShieldAdapter.remove(mCurrentOptPosition)
                    if (userShieldAdapter.data.isNullOrEmpty()) {
                        user_shield_srl.isEnabled = false
                        userShieldAdapter.setEmptyView(CommEmptyFullView(mContext, text = "无内容"))
                    }
                })
    }

    private fun getUserShieldingList() {
        followViewModel.getUserShieldingList()
    }

    private fun removeUserShielding(targetId: Long) {
        followViewModel.removeUserShielding(targetId)
    }
}
