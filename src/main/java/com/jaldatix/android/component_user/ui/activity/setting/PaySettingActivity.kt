/*
 * Shows one privacy setting, type 0, as a switch and keeps it in step with the server. initView
 * wires up the back button and the switch, then registers two observers, and initData requests the
 * current settings. Each toggle sends type 0 with 1 for on or 0 for off. Each result on privacyLD
 * triggers a fresh viewUserPrivacy call, whose list then sets the switch.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.widget.ImageView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.suke.widget.SwitchButton

import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class PaySettingActivity : CommActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity<PaySettingActivity>()
        }
    }

    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(userModule)
    }

    private val userViewModel by instance<UserViewModel>()
    override fun layoutResId(): Int = R.layout.user_activity_pay_setting

    override fun initView() {
        findViewById<ImageView>(R.id.user_setting_back).click { finish() }
        // The switch uses the id user_msg_switch_2 but stands for type 0 here, not type 2 as on
        // the message notice screen.
        findViewById<SwitchButton>(R.id.user_msg_switch_2)
            .setOnCheckedChangeListener { _, isChecked ->
                privacy(0, if (isChecked) 1 else 0)
            }
        obData()
    }

    override fun initData() {
        viewUserPrivacy()
    }

    private fun obData() {
        // Reload the privacy settings after each change
        userViewModel.privacyLD.observe(this, {
            viewUserPrivacy()
        })
        // Only the type 0 entry is applied. A null result or null list leaves the switch
        // unchanged, and an isOpen of 1 checks it.
        userViewModel.viewUserPrivacyLD.observe(this, {
            it?.list?.forEach {
                when (it.type) {
                    0 -> findViewById<SwitchButton>(R.id.user_msg_switch_2).isChecked = it.isOpen == 1
                }
            }
        })
    }


    /**
     * Passes type and flag unchanged to the view model, whose response arrives on privacyLD.
     */
    private fun privacy(type: Int, isOpen: Int) = userViewModel.privacy(type, isOpen)

    private fun viewUserPrivacy() = userViewModel.viewUserPrivacy()

}
