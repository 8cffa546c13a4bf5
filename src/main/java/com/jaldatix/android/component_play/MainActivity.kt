/*
 * Hosts the play home screen: the layout comes from play_activity_main, and initView adds the
 * HomePlayFragment instance into main_content_fm.
 */
package com.jaldatix.android.component_play

import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_play.ui.home.HomePlayFragment

class MainActivity:CommActivity() {


    override fun layoutResId(): Int {
        return R.layout.play_activity_main
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().add(R.id.main_content_fm, HomePlayFragment.getInstance())
            .commit()
    }

    override fun initData() {

    }
}
