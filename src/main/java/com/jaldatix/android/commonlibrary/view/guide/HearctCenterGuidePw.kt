/*
 * Modal dialog for the heart-center guide, built in onCreate with the activity's layout inflater.
 * Tapping its button saves true under key_guide_heart_msg in MMKV and dismisses the dialog.
 */
package com.jaldatix.android.commonlibrary.view.guide

import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.tencent.mmkv.MMKV

class HearctCenterGuidePw(private val context: CommActivity) : AppCompatDialog(context, R.style.play_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mLayoutInflater = context.layoutInflater
        val contentView = mLayoutInflater.inflate(R.layout.comm_popup_guide_heart_center, null)
        setContentView(contentView)

        val view = contentView.findViewById<TextView>(R.id.guide_heart_center_btn)

        view.click {
            MMKV.defaultMMKV().encode("key_guide_heart_msg", true)
            dismiss()
        }
        // Outside touches are ignored. Back-press cancelling stays at the dialog default, and that
        // path skips the MMKV write.
        setCanceledOnTouchOutside(false)
    }
}
