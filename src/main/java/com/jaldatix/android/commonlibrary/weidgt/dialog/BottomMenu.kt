/*
 * Builds a full-width menu dialog pinned to the bottom of the screen. The fluent Builder collects
 * item labels, click callbacks and cancel options, and build() passes the Builder itself to
 * BottomMenuDialog. The dialog reads those settings in onCreate, so changes made to the Builder
 * after build() still apply if they happen before the dialog is first created. Tapping any item or
 * the cancel view runs its callback and then dismisses the dialog.
 */
package com.jaldatix.android.commonlibrary.weidgt.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.SizeUtils

class BottomMenu {
    companion object {
        fun builder(context: Context): Builder {
            return Builder(context)
        }
    }

    class Builder(private var context: Context) {
        var menuList: List<String>? = null
        /**
         * Receives the zero-based index of the tapped label in menuList.
         */
        var menuItemClick: ((position: Int) -> Unit)? = null
        var cancelClick: (() -> Unit)? = null
        var cancelText: String = "取消"
        var canceledOnTouchOutside = true
        var cancelable = true

        fun menuList(list: List<String>): Builder {
            this.menuList = list
            return this
        }

        fun itemClick(menuItemClick: (position: Int) -> Unit): Builder {
            this.menuItemClick = menuItemClick
            return this
        }

        fun cancelClick(cancelClick: () -> Unit): Builder {
            this.cancelClick = cancelClick
            return this
        }

        fun cancelText(text: String): Builder {
            cancelText = text
            return this
        }

        fun canceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Each call creates a new dialog, and every dialog built this way shares this Builder's
         * settings.
         */
        fun build(): Dialog {
            return BottomMenuDialog(context, this)
        }
    }

    class BottomMenuDialog(context: Context, val builder: Builder) : AppCompatDialog(context, R.style.dialog_bottom_menu) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Removing the decor view's padding lets the MATCH_PARENT width reach both screen
            // edges.
            window!!.decorView.setPadding(0, 0, 0, 0)
            val attributes = window?.attributes
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window!!.attributes = attributes
            // A ColorDrawable with no color set is transparent, so it replaces the theme's window
            // background.
            window?.setBackgroundDrawable(ColorDrawable())
            setCancelable(builder.cancelable)
            val view = context.inflate(R.layout.comm_dialog_bottom_menu)
            initView(view)
            setContentView(view)
            setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        }

        private fun initView(view: View) {
            // The cancel callback runs before dismiss(), while the dialog is still showing.
            view.findViewById<TextView>(R.id.comm_dialog_bottomMenu_cancel).click {
                builder.cancelClick?.invoke()
                dismiss()
            }
            addMenuItem(view.findViewById(R.id.comm_dialog_bottomMenu_ll))
        }

        private fun addMenuItem(container: LinearLayout) {
            // If menuList is null, no rows are added and only the inflated layout is shown.
            builder.menuList?.let {
                // All rows share one LayoutParams of 50dp height plus a 10dp top margin, so three
                // items take 3 × 60 = 180dp.
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50f))
                layoutParams.setMargins(0, SizeUtils.dp2px(10f), 0, 0)
                it.forEachIndexed { index, item ->
                    (context.inflate(R.layout.comm_dialog_bottom_menu_item) as TextView).let { v ->
                        v.text = item
                        v.click {
                            // Picking an item runs only menuItemClick, and cancelClick is not
                            // invoked.
                            builder.menuItemClick?.invoke(index)
                            dismiss()
                        }
                        container.addView(v, layoutParams)
                    }
                }
            }
        }

    }
}
