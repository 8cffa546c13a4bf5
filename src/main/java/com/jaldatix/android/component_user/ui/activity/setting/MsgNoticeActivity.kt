/*
 * Shows whether the system lets this app post notifications, and lets the user toggle two
 * server-side privacy settings, types 1 and 2. initView registers the observer on
 * viewUserPrivacyLD, draws the notification label, and wires up the back button, the label and
 * both switches. initData requests the settings, and the returned list sets each switch from its
 * entry's isOpen flag. Toggling a switch sends its type through the view model, with 1 for on and
 * 0 for off.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.NotificationManagerCompat
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.suke.widget.SwitchButton

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class MsgNoticeActivity : CommActivity() {
    companion object {
        /**
         * Opens this screen from any Context through Anko's startActivity, with no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity<MsgNoticeActivity>()
        }
    }

    /**
     * Retained container that extends the shared commKodein bindings and adds userModule, from
     * which userViewModel is resolved.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(userModule)
    }

    private val userViewModel by instance<UserViewModel>()
    override fun layoutResId(): Int = R.layout.user_activity_msg_notice
    override fun onResume() {
        super.onResume()
        // Redraws the label each time the screen returns to the foreground, so a change made on
        // the system settings page shows once the user comes back.
        setNotificationUI()
    }

    override fun initView() {
        obData()
        setNotificationUI()
        findViewById<ImageView>(R.id.user_msg_notice_back).click { finish() }
        // The label only acts while notifications are disabled; once they are enabled, a click
        // does nothing.
        findViewById<TextView>(R.id.user_msg_notice_setting).click {
            // Notifications are off: send the user to this app's system settings page
            if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                // Opens the system application details page for this package, where the user can
                // allow notifications.
                val intent = Intent()
                    .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", mActivity.packageName, null))
                startActivity(intent)
            }
        }
        // On maps to 1 and off to 0 for privacy type 1; the type 2 switch below follows the same
        // rule.
        findViewById<SwitchButton>(R.id.user_msg_switch_1)
            .setOnCheckedChangeListener { _, isChecked ->
                privacy(1, if (isChecked) 1 else 0)
            }
        findViewById<SwitchButton>(R.id.user_msg_switch_2)
            .setOnCheckedChangeListener { _, isChecked ->
                privacy(2, if (isChecked) 1 else 0)
            }
    }

    override fun initData() {
        viewUserPrivacy()
    }

    private fun obData() {
        // A null result or null list leaves both switches as they are, and entries of any type
        // other than 1 or 2 are ignored. An isOpen of 1 checks the switch, and any other value
        // unchecks it.
        userViewModel.viewUserPrivacyLD.observe(this, {
            it?.list?.forEach {
                when (it.type) {
                    1 -> findViewById<SwitchButton>(R.id.user_msg_switch_1).isChecked = it.isOpen == 1
                    2 -> findViewById<SwitchButton>(R.id.user_msg_switch_2).isChecked = it.isOpen == 1
                }
            }
        })
    }

    private fun setNotificationUI() {
        // The label reads "enabled" when notifications are allowed and "turn on notifications"
        // otherwise, in one of two colours.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            findViewById<TextView>(R.id.user_msg_notice_setting).text = "已开启"
            findViewById<TextView>(R.id.user_msg_notice_setting).textColor = Color.parseColor("#A3A3A3")
        } else {
            findViewById<TextView>(R.id.user_msg_notice_setting).text = "开启通知"
            findViewById<TextView>(R.id.user_msg_notice_setting).textColor = Color.parseColor("#9B8AE5")
        }
    }


    private fun privacy(type: Int, isOpen: Int) = userViewModel.privacy(type, isOpen)

    private fun viewUserPrivacy() = userViewModel.viewUserPrivacy()
}
