/*
 * Shows a bottom-anchored, non-cancelable dialog where the user picks a gender filter and an age
 * range, and hands the choice back as a UserLikeSettingBean. The gender, minAge and maxAge fields
 * hold the current choice; setGender and setAge are the only writers and also refresh the views.
 * onCreate inflates the layout and initView applies defaults, then onAttachedToWindow overwrites
 * them with any bean passed to setUserLikeSettingBean. The done button copies the fields into a
 * new bean for the confirmClick callback and dismisses.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.integration.UserManager

class HeartBeatSettingDialog(context: Context) : AppCompatDialog(context, R.style.dialog_bottom_menu) {


    /**
     * Assigned in onCreate; setGender and setAge read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view:View
    /**
     * Preset applied in onAttachedToWindow; when null, the initView defaults stay.
     */
    private var settingBean:UserLikeSettingBean? = null

    /**
     * Codes as used by setGender: 0 any, 1 boy, 2 girl.
     */
    private var gender = 0
    private var minAge = 0
    private var maxAge = 0

    /**
     * Invoked only from the done button.
     */
    private var confirmClick:((UserLikeSettingBean)-> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Zero padding plus MATCH_PARENT width and bottom gravity make the dialog span the full
        // screen width at the bottom.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window?.attributes = layoutParams
        window?.setBackgroundDrawable(ColorDrawable())
        // Back press and outside touches are ignored, so only the cancel and done buttons close
        // the dialog.
        setCancelable(false)
        view = context.inflate(R.layout.comm_dialog_mycard_settings)
        // Views are wired and defaulted before setContentView attaches the layout.
        initView(view)
        setContentView(view)

        setCanceledOnTouchOutside(false)
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.square_dialog_myCard_cancel).click(){
            dismiss()
        }

        view.findViewById<TextView>(R.id.square_dialog_myCard_done).click(){
            // With no callback set, done still dismisses but builds no bean.
            confirmClick?.apply {
                // A fresh bean snapshots the fields at click time, so later changes here don't
                // alter what the caller received.
                val settingBean = UserLikeSettingBean().apply {
                    this.gender = this@HeartBeatSettingDialog.gender
                    this.minAge = this@HeartBeatSettingDialog.minAge
                    this.maxAge = this@HeartBeatSettingDialog.maxAge
                }
                this.invoke(settingBean)
            }
            dismiss()
        }

        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_boy).click {
            setGender(1)
        }

        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_girl).click {
            setGender(2)
        }

        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_any).click {
            setGender(0)
        }

        view.findViewById<RangeSeekBar>(R.id.square_dialog_myCard_rsb).setOnRangeChangedListener(object : RangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(seekBar: RangeSeekBar, min: Float, max: Float) {
                // Float thumb values are truncated to Int, e.g. 23.9 becomes 23.
                setAge(min.toInt(), max.toInt())
            }
        })


        // Defaults: any gender and the full 12 to 35 range.
        setGender(0)
        with(view.findViewById<RangeSeekBar>(R.id.square_dialog_myCard_rsb)) {
            setRules(12, 35, 0f, 23)
            setValue(12,35)
        }
        // Sets the fields and label directly instead of relying on the range listener to fire.
        setAge(12,35)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after the defaults, so a preset replaces them; the seek bar is moved too, keeping
        // thumbs and label in step.
        settingBean?.let {item->
            setGender(item.gender)
            setAge(item.minAge,item.maxAge)
            view.findViewById<RangeSeekBar>(R.id.square_dialog_myCard_rsb).setValue(item.minAge,item.maxAge)
        }
    }


    /**
     * Returns this for chaining; set it before the user can press done.
     */
    fun confirmClick(confirmClick:((UserLikeSettingBean)-> Unit)):HeartBeatSettingDialog{
        this.confirmClick = confirmClick
        return this
    }

    fun setUserLikeSettingBean(settingBean:UserLikeSettingBean?):HeartBeatSettingDialog{
        this.settingBean = settingBean

        return this
    }

    /**
     * Null selects the opposite of the logged-in user's gender, or any when it is unknown; a value
     * other than 1 or 2 highlights any but is stored unchanged, e.g. 5 stays 5.
     */
    private fun setGender(gender: Int?) {
        // Clearing all three first leaves exactly one button selected.
        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_boy).isSelected = false
        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_girl).isSelected = false
        view.findViewById<TextView>(R.id.square_dialog_myCard_tv_any).isSelected = false

        if (gender == null) {
            // No preference given: default to the opposite of the current user's gender
            val bean = UserManager.getInstance().userBean
            when (bean?.gender) {
                1 -> {
                    view.findViewById<TextView>(R.id.square_dialog_myCard_tv_girl).isSelected = true

                    this.gender = 2
                }
                2 -> {
                    view.findViewById<TextView>(R.id.square_dialog_myCard_tv_boy).isSelected = true

                    this.gender = 1
                }
                else -> {
                    view.findViewById<TextView>(R.id.square_dialog_myCard_tv_any).isSelected = true
                    this.gender = 0
                }
            }
        } else {
            when (gender) {
                1 -> view.findViewById<TextView>(R.id.square_dialog_myCard_tv_boy).isSelected = true
                2 -> view.findViewById<TextView>(R.id.square_dialog_myCard_tv_girl).isSelected = true
                else -> view.findViewById<TextView>(R.id.square_dialog_myCard_tv_any).isSelected = true
            }
            this.gender = gender
        }
    }

    private fun setAge(minAge: Int, maxAge: Int) {
        val strBuilder = StringBuilder()
                .append(minAge)
                .append("~")
                .append(maxAge).append("岁")
        // 35 is the top of the range, so it reads as open-ended: (20, 35) gives "20~35岁+", while
        // (18, 30) gives "18~30岁".
        if (maxAge == 35) {
            strBuilder.append("+")
        }
        view.findViewById<TextView>(R.id.square_dialog_myCard_age_tips).text = strBuilder.toString()
        this.minAge =minAge
        this.maxAge = maxAge
    }



}
