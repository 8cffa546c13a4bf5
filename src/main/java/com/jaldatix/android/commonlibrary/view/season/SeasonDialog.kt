/*
 * Two-step season reward dialog over one layout. Step 1 labels the rows as the last season's
 * highest rank and reward, and fills them from seasonAwardBean.last. Its button sets mStep to 2
 * and reruns setUiChange. That pass relabels the same views for the current season, fills them
 * from seasonAwardBean.current and binds the button to dismiss. Any mStep other than 1 starts
 * straight at the second step.
 */
package com.jaldatix.android.commonlibrary.view.season

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.game.SeasonAwardBean
import com.jaldatix.android.commonlibrary.extention.load

class SeasonDialog(context: Context, private var seasonAwardBean: SeasonAwardBean, private var mStep: Int = 1) : AlertDialog(context, R.style.play_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setUiChange, because every findViewById there looks up
        // views in this content.
        setContentView(R.layout.comm_dialog_season)
        setUiChange()
    }


    private fun setUiChange() {
        // mStep is the only state here. Changing it and calling setUiChange again advances the
        // dialog without reinflating anything.
        if (mStep == 1) {
            val btnTxt = findViewById<TextView>(R.id.season_dialog_btn)
            // Clicking advances to step 2 inside the same dialog, which stays open.
            btnTxt.click {
                mStep = 2
                setUiChange()
            }

            val tag = findViewById<TextView>(R.id.lv_tag)
            tag.text = "最高段位"

            val tag1 = findViewById<TextView>(R.id.goods_tag)
            tag1.text = "获得奖励"

            // Without a rank, the whole rank row is hidden. Step 2 shows it again when the
            // current season has a rank.
            if (seasonAwardBean.last.danDto == null) {
                val lvLy = findViewById<LinearLayout>(R.id.lv_ll)
                lvLy.gone()
            } else {
                val lvName = findViewById<TextView>(R.id.lv_name)
                lvName.text = seasonAwardBean.last.danDto.name

                val lv = findViewById<ImageView>(R.id.lv_img)
                lv.load(seasonAwardBean.last.danDto.coverUrl)
            }


            // Only the first goods entry is displayed. A null or empty list leaves the goods views
            // untouched.
            if (seasonAwardBean.last.goodsDtos != null && seasonAwardBean.last.goodsDtos.isNotEmpty()) {
                val goodName = findViewById<TextView>(R.id.goods_name)
                goodName.text = seasonAwardBean.last.goodsDtos[0].name

                val good = findViewById<ImageView>(R.id.goods_img)
                good.load(seasonAwardBean.last.goodsDtos[0].picUrl)
            }

        } else {
            val btnTxt = findViewById<TextView>(R.id.season_dialog_btn)
            // The button text is only set in this branch, so step 1 shows whatever text the layout
            // defines.
            btnTxt.text = "我知道了"
            val title = findViewById<TextView>(R.id.season_dialog_title)
            title.text = "本赛季可获得奖励"

            val tag = findViewById<TextView>(R.id.lv_tag)
            tag.text = "最低获奖段位"

            val tag1 = findViewById<TextView>(R.id.goods_tag)
            tag1.text = "可获得奖励"

            val btn = findViewById<TextView>(R.id.season_dialog_btn)
            // Binds a new click action to the same button, so from here a click dismisses the
            // dialog.
            btn.click {
                dismiss()
            }

            // Hiding here also covers a dialog opened directly at step 2 with no current rank.
            if (seasonAwardBean.current.danDto == null) {
                val lvLy = findViewById<LinearLayout>(R.id.lv_ll)
                lvLy.gone()
            } else {
                findViewById<LinearLayout>(R.id.lv_ll).visibility = View.VISIBLE
                val lvName = findViewById<TextView>(R.id.lv_name)
                lvName.text = seasonAwardBean.current.danDto.name

                val lv = findViewById<ImageView>(R.id.lv_img)
                lv.load(seasonAwardBean.current.danDto.coverUrl)
            }


            // Same first-entry rule as step 1, read from the current season.
            if (seasonAwardBean.current.goodsDtos != null && seasonAwardBean.current.goodsDtos.isNotEmpty()) {
                val goodName = findViewById<TextView>(R.id.goods_name)
                goodName.text = seasonAwardBean.current.goodsDtos[0].name

                val good = findViewById<ImageView>(R.id.goods_img)
                good.load(seasonAwardBean.current.goodsDtos[0].picUrl)
            }

        }
    }
}
