/*
 * Opens one web page: startActivity packs the url, title and title flag as extras, and the
 * CommActivity hooks read them back, initView for the title bar and initData for the page load.
 */
package com.jaldatix.android.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.jaldatix.android.R
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.commonlibrary.constants.StringConstants
import com.jaldatix.android.commonlibrary.ui.CommActivity

/**
 * 网页: shows KEY_URL, with KEY_TITLE above it when KEY_SHOW_TITLE.
 */
class WebActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context, url: String?, title: String?, showTitle: Boolean) {
            val starter = Intent(context, WebActivity::class.java)
            starter.putExtra(StringConstants.Web.KEY_URL, url)
            starter.putExtra(StringConstants.Web.KEY_TITLE, title)
            starter.putExtra(StringConstants.Web.KEY_SHOW_TITLE, showTitle)
            // A context that is not an activity has no task to start into, so the new-task flag is
            // added.
            if (context !is android.app.Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_web

    override fun initView() {
        val titleView = findViewById<TextView>(R.id.app_tv_web_title)
        titleView.text = intent.getStringExtra(StringConstants.Web.KEY_TITLE)
        // A missing flag defaults to true, so the title shows unless false was passed.
        if (!intent.getBooleanExtra(StringConstants.Web.KEY_SHOW_TITLE, true)) {
            titleView.gone()
        }
    }

    override fun initData() {
        // A null url loads nothing and leaves the web view blank.
        intent.getStringExtra(StringConstants.Web.KEY_URL)?.let {
            findViewById<WebView>(R.id.app_web_view).loadUrl(it)
        }
    }
}
