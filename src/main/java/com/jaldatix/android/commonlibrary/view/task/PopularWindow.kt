/*
 * Shows a dialog, not closed by touches outside it, that lists mission records and turns a total
 * score into one of four levels. onCreate inflates the layout and passes it to initRecycler, which
 * keeps the root view and wires the close icon and the list to one shared adapter. setMissionData
 * then puts the records into that adapter. Once the root view exists, it also writes today's and
 * the total score and calls calculateLv. calculateLv sets the level label, mCurrentLv and the
 * progress bar, then setLvColor recolors the labels of every level reached.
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

class PopularWindow(context: Activity):AppCompatDialog(context,R.style.play_dialog) {


    /**
     * Last bean passed to setMissionData; it is only read inside that call.
     */
    private var mMissionBean: MissionBean? =null
    /**
     * Level from 1 to 4 set by calculateLv; it is -1 until then, which makes the range in
     * setLvColor empty so nothing is highlighted.
     */
    private var mCurrentLv=-1
    /**
     * Root of the inflated layout, null until onCreate runs; every view lookup outside onCreate
     * goes through it and is skipped while it is null.
     */
    private var mContentView:View?=null
    /**
     * Created on first use, so setMissionData can fill it even before onCreate attaches it to the
     * list.
     */
    private val popularWindowAdapter by lazy { PopularWindowAdapter(emptyList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mLayoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mLayoutInflater
            .inflate(R.layout.comm_popup_layout_popular, null)
        setContentView(contentView)
        setCanceledOnTouchOutside(false)
        initRecycler(contentView)
    }

    private fun initRecycler(view:View){
        mContentView=view
        view.findViewById<ImageView>(R.id.popup_window_finish).click { dismiss() }
        view.findViewById<TextView>(R.id.popup_title).requestFocus()
        view.findViewById<RecyclerView>(R.id.popup_recycler).apply {
            layoutManager=LinearLayoutManager(context)
            adapter=this@PopularWindow.popularWindowAdapter
        }
    }
    /**
     * If called before the dialog is created, only the list is filled; the score texts, level and
     * bar need mContentView and stay unchanged. A null bean changes nothing on screen.
     */
    fun setMissionData(bean: MissionBean?) {
        mMissionBean=bean
        mMissionBean?.let {
            popularWindowAdapter.setNewData(it.records)
            mContentView?.let { v ->
                v.findViewById<TextView>(R.id.popular_source_today).text="${it.todayScore}"
                v.findViewById<TextView>(R.id.popular_source_total).text="${it.totalScore}"
                // The level follows the total score, not today's score.
                calculateLv(it.totalScore)
            }

        }
    }

    /**
     * Maps the score to four bands (below 100, below 500, below 1000, 1000 and up), each owning a
     * quarter of the 0 to 100 progress span, so the bar shows both the level and how far into it
     * the score is.
     */
    private fun calculateLv(source:Int){
        mContentView?.let { view->
            when{
                source<100->{
                    view.findViewById<TextView>(R.id.popular_source_lv).text="平凡之路"
                    mCurrentLv=1
                    // Example: 60 gives 15; this band stays under 25.
                    view.findViewById<ProgressBar>(R.id.progressBar).progress=(source*0.25).toInt()

                }
                source<500->{
                    view.findViewById<TextView>(R.id.popular_source_lv).text="星光熠熠"
                    mCurrentLv=2
                    // Example: 300 gives (200/400)*0.25*100 = 12.5, truncated to 12, plus 25 = 37;
                    // this band covers 25 to 49.
                    view.findViewById<ProgressBar>(R.id.progressBar).progress= ((((source-100)/400f)*0.25)*100).toInt()+25
                }
                source<1000->{
                    view.findViewById<TextView>(R.id.popular_source_lv).text="魅力四射"
                    mCurrentLv=3
                    // Example: 750 gives 12 plus 50 = 62; this band ends below 75, and the top
                    // band sets the bar straight to 100.
                    view.findViewById<ProgressBar>(R.id.progressBar).progress= ((((source-500)/500f)*0.25)*100).toInt()+50
                }
                else->{
                    view.findViewById<TextView>(R.id.popular_source_lv).text="人气爆表"
                    mCurrentLv=4
                    view.findViewById<ProgressBar>(R.id.progressBar).progress=100
                }
            }
        }
        // Runs even when mContentView is null; the level is then unchanged and the lookups inside
        // are skipped.
        setLvColor()
    }

    // Highlights every level label up to and including the current level
    private fun setLvColor(){
        (0..mCurrentLv).map {
            // The range starts at 0, which falls into the empty branch, so level n colors the
            // labels of levels 1 through n.
            when(it){
                1->{
                    mContentView?.apply {
                        findViewById<TextView>(R.id.lv_1_tv)?.setTextColor(Color.parseColor("#A28DFF"))
                        findViewById<TextView>(R.id.popular_lv_number_1)?.setTextColor(Color.parseColor("#A28DFF"))
                    }
                }
                2->{
                    mContentView?.apply {
                        findViewById<TextView>(R.id.lv_2_tv)?.setTextColor(Color.parseColor("#A28DFF"))
                        findViewById<TextView>(R.id.popular_lv_number_2)?.setTextColor(Color.parseColor("#A28DFF"))
                    }
                }
                3->{
                    mContentView?.apply {
                        findViewById<TextView>(R.id.lv_3_tv)?.setTextColor(Color.parseColor("#A28DFF"))
                        findViewById<TextView>(R.id.popular_lv_number_3)?.setTextColor(Color.parseColor("#A28DFF"))
                    }
                }
                4->{
                    mContentView?.apply {
                        findViewById<TextView>(R.id.lv_4_tv)?.setTextColor(Color.parseColor("#A28DFF"))
                        findViewById<TextView>(R.id.popular_lv_number_4)?.setTextColor(Color.parseColor("#A28DFF"))
                        // The top level also colors one extra label besides its own pair.
                        findViewById<TextView>(R.id.lv_nidalee_tv)?.setTextColor(Color.parseColor("#A28DFF"))
                    }
                }
                else->{}
            }

        }
    }
}
