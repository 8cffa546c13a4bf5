/*
 * Shows how close two users are, using a score bean and a list of level thresholds passed in
 * through the launching Intent. startActivity packs both under fixed keys, and onCreateBefore
 * unpacks them into the two fields. initData then runs two helpers that read those fields. One
 * lights battery-style slots up to the current level and sets its label; the other scales a
 * progress bar to the span of the current level and slides a score marker along it. Both helpers
 * look up their views by id on every access rather than caching them.
 */
package com.jaldatix.android.component_message.ui.intimacy

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.intimacy.ListScoreBean
import com.jaldatix.android.commonlibrary.bean.intimacy.SubsectionsBean
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.R
import com.blankj.utilcode.util.SizeUtils

class IntimacyActivity : CommActivity() {
    /**
     * Holds the score and the current level (subsectionType) and is filled in onCreateBefore.
     * initData unwraps score and subsectionType with !!, so this must be non-null by then or a
     * NullPointerException is thrown.
     */
    private var listScoreBean: ListScoreBean? = null
    /**
     * Level thresholds. setIntimacyProgress reads each entry's type and scoreMin and treats the
     * entry just before a match as the previous level's threshold, so the list is expected to be
     * ordered by type.
     */
    private var subsections: List<SubsectionsBean>? = null

    override fun layoutResId(): Int {
        return R.layout.message_activity_intimacy
    }

    override fun isNeedShowStatusBar(): Boolean =true
    override fun initView() {
        val back = findViewById<ImageView>(R.id.messae_intimacy_back)
        back.click {
            finish()
        }
    }

    /**
     * Both steps read the fields set in onCreateBefore, so those extras must already be unpacked
     * when this runs.
     */
    override fun initData() {

        //亲密状态ui显示
        setIntimacyStateUi(listScoreBean?.subsectionType!!)
        //当前分数占比
        setIntimacyProgress(listScoreBean?.score!!)
    }

    //设置亲密度状态的ui，依次点亮从0到当前状态的每一格
    private fun setIntimacyStateUi(state: Int) {
        (0..state).asSequence().map { it }.forEach {
            // Each pass overwrites message_intimacy_state_tv, so the visible label comes from the
            // last value in the range, which is the current level. A state of 3, for example, runs
            // cases 0 to 3 and ends on the label from case 3. Values above 6 match no branch, and
            // a negative state gives an empty range.
            when (it) {
                0 -> {
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "熟人"
                }
                1 -> {
                    val bean = listScoreBean
                    if (bean != null) {
                        // Slots 1 and 2 turn green only once the level has passed 2; at levels 1
                        // or 2 they show red. Slots 3 to 6 are always green once reached.
                        if (bean.subsectionType > 2) {
                            findViewById<RelativeLayout>(R.id.message_intimacy_state_1)
                                    .setBackgroundResource(R.drawable.ic_battery_green)
                        } else {
                            findViewById<RelativeLayout>(R.id.message_intimacy_state_1)
                                    .setBackgroundResource(R.drawable.ic_battery_red)
                        }
                    }

                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "朋友"
                }
                2 -> {
                    val bean = listScoreBean
                    if (bean != null) {
                        if (bean.subsectionType > 2) {
                            findViewById<RelativeLayout>(R.id.message_intimacy_state_2)
                                    .setBackgroundResource(R.drawable.ic_battery_green)
                        } else {
                            findViewById<RelativeLayout>(R.id.message_intimacy_state_2)
                                    .setBackgroundResource(R.drawable.ic_battery_red)
                        }
                    }
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "密友"
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.message_intimacy_state_3)
                            .setBackgroundResource(R.drawable.ic_battery_green)
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "知己"
                }
                4 -> {
                    findViewById<RelativeLayout>(R.id.message_intimacy_state_4)
                            .setBackgroundResource(R.drawable.ic_battery_green)
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "知音"
                }
                5 -> {
                    findViewById<RelativeLayout>(R.id.message_intimacy_state_5)
                            .setBackgroundResource(R.drawable.ic_battery_green)
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState.text = "莫逆"
                }
                // The top level reuses the label of level 5 and also changes the tag text shown
                // with it.
                6 -> {
                    val messageIntimacyState = findViewById<TextView>(R.id.message_intimacy_state_tag)
                    messageIntimacyState.text = "我和Ta已经是"
                    findViewById<RelativeLayout>(R.id.message_intimacy_state_6)
                            .setBackgroundResource(R.drawable.ic_battery_green)
                    val messageIntimacyState1 = findViewById<TextView>(R.id.message_intimacy_state_tv)
                    messageIntimacyState1.text = "莫逆"
                }
            }
        }

    }

    //设置分数的ui
    private fun setIntimacyProgress(num: Int) {
        val messageIntimacy = findViewById<RelativeLayout>(R.id.message_intimacy_progress_number_rl)
        var mIntimacyScroeTvLayoutParams =
                messageIntimacy.layoutParams as ConstraintLayout.LayoutParams
        // Progress within the current level. It stays 0 if no threshold entry matches, which puts
        // the marker at the start of the bar.
        var newTotal = 0
        subsections?.let {
            // For levels 0 to 5 the match is the entry whose type is one above the level, the next
            // threshold. Level 6 matches its own type-6 entry.
            for (i in 0 until it.size) {
                val subsectionsBean = it[i]
                if (listScoreBean?.subsectionType == 0 && subsectionsBean.type == 1) {
                    // Level 0 has no lower threshold, so the bar runs from 0 to the first
                    // threshold and the progress is the raw score.
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin
                    newTotal = listScoreBean?.score!!
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 1 && subsectionsBean.type == 2) {
                    // The bar spans from the previous entry's scoreMin to this one's. For example,
                    // thresholds 100 and 300 with a score of 180 give max 200 and progress 80. The
                    // matched entry must not be first in the list, since index i - 1 is read.
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 2 && subsectionsBean.type == 3) {
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 3 && subsectionsBean.type == 4) {
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 4 && subsectionsBean.type == 5) {
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 5 && subsectionsBean.type == 6) {
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }
                if (listScoreBean?.subsectionType == 6 && subsectionsBean.type == 6) {
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).max =
                            subsectionsBean.scoreMin - it[i - 1].scoreMin
                    newTotal = listScoreBean?.score!! - it[i - 1].scoreMin
                    findViewById<ProgressBar>(R.id.message_intimacy_progress).progress = newTotal
                }



            }
        }
        // The text shows the whole score, while the marker position below uses only the progress
        // within the level.
        findViewById<TextView>(R.id.message_intimacy_progress_number).text = num.toString()
        // Above a score of 200 the marker is pinned at 251dp. Otherwise its left margin is
        // progress/max of 248dp plus a 3dp offset, so the example above gives 80 * 248 / 200 + 3 =
        // 102.2dp before conversion to pixels.
        if (num > 200) {
            mIntimacyScroeTvLayoutParams.leftMargin = SizeUtils.dp2px(251f)
        } else {
            mIntimacyScroeTvLayoutParams.leftMargin =
                    SizeUtils.dp2px(
                            (newTotal * 248).toFloat() / findViewById<ProgressBar>(R.id.message_intimacy_progress).max + 3
                    )
        }

        // Assigning the params back makes the view apply the new margin.
        messageIntimacy.layoutParams = mIntimacyScroeTvLayoutParams
    }




    override fun onCreateBefore() {
        super.onCreateBefore()
        // The keys must match those written in startActivity, because initData depends on both
        // fields.
        listScoreBean = intent.getParcelableExtra<ListScoreBean>("scoreBean")
        // If the extra is absent, casting the null result to the non-null List type throws.
        subsections = intent.getParcelableArrayListExtra<SubsectionsBean>("subsections") as List<SubsectionsBean>

    }

    companion object {
        fun startActivity(context: Context, listScoreBean: ListScoreBean,subsections:List<SubsectionsBean>) {
            val intent = Intent(context, IntimacyActivity::class.java)
            intent.putExtra("scoreBean", listScoreBean)
            // The Intent API accepts only an ArrayList here, so passing a List of any other class
            // throws a ClassCastException at this cast.
            intent.putParcelableArrayListExtra("subsections", subsections as ArrayList<SubsectionsBean>)
            context.startActivity(intent)
        }
    }
}
