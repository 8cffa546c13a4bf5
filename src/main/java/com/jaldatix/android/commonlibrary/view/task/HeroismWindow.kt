/*
 * A dialog that shows a mission score summary: a list of scored records, the total and today's
 * scores, and a four-step level with a progress bar. onCreate inflates the layout, keeps it in
 * mContentView and attaches the shared lazy adapter to the recycler. setMissionData then passes
 * the records to that adapter, writes both scores and calls calculateLv. calculateLv sets the
 * level label and progress from the total, stores the level in mCurrentLv, and setLvColor
 * highlights the labels up to that level. All view lookups go through mContentView, so call
 * setMissionData after show() has run onCreate; before that, only the adapter data is kept.
 */
package com.jaldatix.android.commonlibrary.view.task

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean

/**
 *desc    英雄主义  用于展示一些经验值
 */
class HeroismWindow(context: Activity) :
    AppCompatDialog(context, R.style.play_dialog) {

    /**
     * Stays null until onCreate runs, so the safe-call lookups in setMissionData and calculateLv
     * do nothing before the dialog is first shown.
     */
    private var mContentView: View? = null

    /**
     * Created lazily and shared between initRecycler and setMissionData, so records set before
     * onCreate still appear once the recycler is attached.
     */
    private val heroismWindowAdapter by lazy {
        HeroismWindowAdapter(emptyList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取布局文件 加载view，然后用对话框展示

        val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With a null parent, any layout params on the layout's root element are ignored.
        val contentView = mLayoutInflater.inflate(R.layout.comm_popup_heroism, null)
        setContentView(contentView)
        initRecycler(contentView)
    }

    private fun initRecycler(view: View) {
        this.mContentView = view
        val window = view.findViewById<ImageView>(R.id.popup_window_finish)
        window.click {
            dismiss()
        }
        view.findViewById<TextView>(R.id.popup_title).requestFocus()
        val recycler = view.findViewById<RecyclerView>(R.id.popup_recycler)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = this.heroismWindowAdapter
    }

    /**
     * 设置任务信息
     */
    fun setMissionData(bean: MissionBean?) {
        // A null bean changes nothing, and the previous records, scores and level stay on screen.
        bean?.let {
            this.heroismWindowAdapter.setNewData(bean.records)
            this.mContentView?.findViewById<TextView>(R.id.heroism_total_source)?.text = "${bean.totalScore}"
            this.mContentView?.findViewById<TextView>(R.id.heroism_source_today)?.text = "${bean.todayScore}"
            calculateLv(bean.totalScore)
        }
    }

    /**
     * 计算 人物的lv  等级
     * ＜100: 1级, 100-500: 2级, 500-1000: 3级, ≥1000: 4级，每级占进度条的25%
     */

    private var mCurrentLv = -1

    /**
     * Maps the total score onto four bands, each worth 25 points of progress. For example, 300
     * falls in band 2 and gives ((300-100)/400)*25 = 12.5, which becomes 12, plus 25 = 37. A score
     * of 750 gives 12 + 50 = 62.
     */
    private fun calculateLv(source: Int) {
        // Band 1 is score * 0.25, so 80 gives 20 and the highest value here, 99, gives 24.
        if (source < 100) {
            this.mContentView?.findViewById<TextView>(R.id.heroism_source_lv)?.text = "布衣黔首"
            this.mCurrentLv = 1
            this.mContentView?.findViewById<ProgressBar>(R.id.heroism_progressBar)?.progress = (source * (25 * 0.01)).toInt()
        } else if (source < 500) {
            this.mContentView?.findViewById<TextView>(R.id.heroism_source_lv)?.text = "出手大方"
            this.mCurrentLv = 2
            this.mContentView?.findViewById<ProgressBar>(R.id.heroism_progressBar)?.progress = (((source -
                    100) / 400f) * (25 * 0.01) * 100).toInt() + 25
        } else if (source < 1000) {
            this.mContentView?.findViewById<TextView>(R.id.heroism_source_lv)?.text = "一掷千金"
            this.mCurrentLv = 3
            this.mContentView?.findViewById<ProgressBar>(R.id.heroism_progressBar)?.progress =
                (((source - 500) / 500f) * (25 * 0.01) * 100).toInt() + 50
        } else if (source >= 1000) {
            this.mContentView?.findViewById<TextView>(R.id.heroism_source_lv)?.text = "挥金如土"
            this.mCurrentLv = 4
            // Any total of 1000 or more fills the bar completely.
            this.mContentView?.findViewById<ProgressBar>(R.id.heroism_progressBar)?.progress = 100
        }
        setLvColor()
    }

    /**
     * Loops from 0 up to mCurrentLv. Index 0 matches no branch, so level 3 highlights the labels
     * for levels 1, 2 and 3. It only adds the highlight and never restores the other colors.
     */
    private fun setLvColor(){
        (0..mCurrentLv).asSequence().map { it }.forEach {
            when(it){
                1 -> {
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_1)?.setTextColor(Color.parseColor("#FF925C"))
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_number_1)?.setTextColor(Color.parseColor("#FF925C"))
                }
                2 -> {
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_2)?.setTextColor(Color.parseColor("#FF925C"))
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_number_2)?.setTextColor(Color.parseColor("#FF925C"))
                }
                3 -> {
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_3)?.setTextColor(Color.parseColor("#FF925C"))
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_number_3)?.setTextColor(Color.parseColor("#FF925C"))
                }
                4 -> {
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_4)?.setTextColor(Color.parseColor("#FF925C"))
                    this.mContentView?.findViewById<TextView>(R.id.heroism_lv_number_4)?.setTextColor(Color.parseColor("#FF925C"))
                    // Only the top level also highlights this extra label.
                    this.mContentView?.findViewById<TextView>(R.id.lv_nidalee_tv)?.setTextColor(Color.parseColor("#FF925C"))
                }
            }
        }
    }
}
