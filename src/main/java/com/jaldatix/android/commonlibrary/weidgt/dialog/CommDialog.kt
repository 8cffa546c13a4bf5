/*
 * Shows a confirm dialog whose text, button count, optional checkbox and callbacks are gathered in
 * a Builder. build() passes that same Builder object into CommDialog, which reads it only in
 * onCreate to fill the layout. Setter calls made after build() but before the first show therefore
 * still take effect. show() can switch the window into immersive full-screen mode. Both buttons
 * dismiss the dialog before running their callback.
 */
package com.jaldatix.android.commonlibrary.weidgt.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.SizeUtils

/**
 * The dialog keeps the Builder by reference instead of copying its values, so its fields are read
 * when onCreate runs.
 */
class CommDialog(context: Context,val builder: Builder) : AlertDialog(context, R.style.play_dialog) {

    companion object{
        /**
         * 弹窗按钮数量
         * 1：单按钮
         * 2：双按钮
         */
        const val SINGLE_BUTTON=1
        const val DOUBLE_BUTTON=2

        /**
         * Starts a chain such as builder(ctx).setTitleStr(t).setConfirmClick { }.build().show().
         */
        fun builder(context: Context): Builder {
            return Builder(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_layout_dialog)

        setCanceledOnTouchOutside(false)

        // Only SINGLE_BUTTON changes the layout; DOUBLE_BUTTON or any other integer leaves both
        // buttons as inflated.
        when(builder.type){
            SINGLE_BUTTON->{
                findViewById<TextView>(R.id.comm_dialog_cancel).visibility=View.GONE
                val layoutParams= findViewById<TextView>(R.id.comm_dialog_confirm).layoutParams
                // Single button: center the confirm button and widen it
                (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                // The width is converted from dp to pixels at the device density, so a density of
                // 2.0 gives 512 px.
                layoutParams.width= SizeUtils.dp2px(256F)
                // The params are assigned back to the view so that the changed rules and width are
                // applied.
                findViewById<TextView>(R.id.comm_dialog_confirm).layoutParams=layoutParams
            }
        }

        // An empty checkStr hides the checkbox, and checked and checkedChange are then never used.
        if(builder.checkStr.isEmpty()){
            findViewById<CheckBox>(R.id.comm_dialog_checkbox).gone()
        }else{
            findViewById<CheckBox>(R.id.comm_dialog_checkbox).show()
            findViewById<CheckBox>(R.id.comm_dialog_checkbox).text=builder.checkStr
            findViewById<CheckBox>(R.id.comm_dialog_checkbox).isChecked=builder.checked
            // The listener is attached after isChecked is set, so setting the initial state does
            // not fire checkedChange.
            findViewById<CheckBox>(R.id.comm_dialog_checkbox).setOnCheckedChangeListener { _, isChecked ->
                builder.checkedChange?.invoke(isChecked)
            }
        }


        findViewById<TextView>(R.id.comm_dialog_title).text=builder.titleStr

        // textCenter defaults to true, so content is centered unless setTextCenter(false) was
        // called.
        if(builder.textCenter) {
            findViewById<TextView>(R.id.comm_dialog_content).gravity=Gravity.CENTER
        }else{
            findViewById<TextView>(R.id.comm_dialog_content).gravity=Gravity.LEFT
        }
        findViewById<TextView>(R.id.comm_dialog_content).text=builder.contentStr

        findViewById<TextView>(R.id.comm_dialog_cancel).text=builder.cancelStr
        findViewById<TextView>(R.id.comm_dialog_cancel).click {
            // Dismissing first means the callback runs while the dialog is already closing; a null
            // callback just closes it.
            dismiss()
            builder.cancelClick?.invoke()
        }

        findViewById<TextView>(R.id.comm_dialog_confirm).text=builder.confirmStr
        findViewById<TextView>(R.id.comm_dialog_confirm).click {
            dismiss()
            builder.confirmClick?.invoke()
        }
    }

    /**
     * The content view is only set in onCreate, so call this after the dialog has been shown at
     * least once.
     */
    fun setContentStr(content:String){
        findViewById<TextView>(R.id.comm_dialog_content).text=content
    }


    private fun fullScreenImmersive(view: View) {
        // Hides the status and navigation bars and lets content lay out beneath them; sticky mode
        // lets a swipe reveal the bars only briefly.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        view.systemUiVisibility = uiOptions
    }

    override fun show() {
        if(builder.fullScreen) {
            // The window is added without focus so that the immersive flags can be put on its
            // decor view before focus is given back by clearing the flag.
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        super.show()
        if(builder.fullScreen) {
            fullScreenImmersive(window!!.decorView)
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }


    /**
     * Properties can be read from outside, but they change only through the setters, each of which
     * returns this Builder for chaining.
     */
    class Builder(private val context: Context) {
        var type=DOUBLE_BUTTON
            private set
        var fullScreen=false
            private set
        var titleStr=""
            private set
        var contentStr=""
            private set
        var confirmStr="确定"
            private set
        var cancelStr="取消"
            private set
        var checkStr=""
            private set
        var checked=false
            private set
        var textCenter=true
            private set

        var cancelClick: (() -> Unit)? = null
            private set
        var confirmClick: (() -> Unit)? = null
            private set
        var checkedChange: ((Boolean) -> Unit)? = null
            private set


        fun setTextCenter(b:Boolean)=apply {
            this.textCenter=b
        }

        fun setChecked(b:Boolean)=apply {
            this.checked=b
        }

        fun setCheckStr(str:String)=apply {
            this.checkStr=str
        }


        fun setType(type:Int)=apply {
            this.type=type
        }

        fun setTitleStr(title:String)=apply {
            this.titleStr=title
        }

        fun setContentStr(content:String)=apply {
            this.contentStr=content
        }

        fun setConfirmStr(confirmStr:String)=apply {
            this.confirmStr=confirmStr
        }

        fun setCancelStr(cancel:String)=apply {
            this.cancelStr=cancel
        }

        fun setCancelClick(cancel: () -> Unit)=apply {
            this.cancelClick=cancel
        }

        fun setConfirmClick(confirm: () -> Unit)=apply {
            this.confirmClick=confirm
        }

        fun setCheckedChange(checkedChange: (Boolean) -> Unit)=apply {
            this.checkedChange=checkedChange
        }

        fun setFullScreen(isFullScreen:Boolean)=apply {
            this.fullScreen=isFullScreen
        }

        /**
         * Each call creates a new dialog that shares this Builder, so a later setter call affects
         * every such dialog that has not yet run onCreate.
         */
        fun build()=CommDialog(context,this)
    }
}
