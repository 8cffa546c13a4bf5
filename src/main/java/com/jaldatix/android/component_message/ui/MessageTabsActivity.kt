/*
 * Base page for tabbed message screens. initView adds one TextView per title into ll_message_tabs,
 * and select(index) recolours the tabs and shows the fragment at the same index in
 * fl_message_tabs_content. Nothing is selected at start, so a subclass calls select for its first
 * tab.
 */
package com.jaldatix.android.component_message.ui

import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.showOnly
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.R

/**
 * A page of tabs over message_activity_tabs: one tab a title, the fragment of the selected tab shown, the others
 * hidden (通讯录 and 互动消息).
 */
abstract class MessageTabsActivity : CommActivity() {
    protected abstract val titles: List<String>
    /**
     * Must match titles in order and length, because a title's index picks its fragment.
     */
    protected abstract val fragments: List<Fragment>
    private val tabViews = mutableListOf<TextView>()

    override fun layoutResId(): Int = R.layout.message_activity_tabs

    override fun initView() {
        findViewById<TextView>(R.id.tv_message_tabs_back).click { finish() }
        val tabs = findViewById<LinearLayout>(R.id.ll_message_tabs)
        titles.forEachIndexed { index, title ->
            val tab = TextView(this)
            tab.text = title
            tab.gravity = Gravity.CENTER
            // Padding is in raw pixels.
            tab.setPadding(30, 0, 30, 0)
            tab.click { select(index) }
            tabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            tabViews.add(tab)
        }
    }

    protected fun select(index: Int) {
        // The selected tab gets the accent colour and all others the grey one; any index outside
        // the list leaves every tab grey.
        tabViews.forEachIndexed { i, tab -> tab.setTextColor(if (i == index) Color.parseColor("#A28DFF") else Color.parseColor("#4A4A4A")) }
        supportFragmentManager.showOnly(fragments, index, R.id.fl_message_tabs_content)
    }
}
