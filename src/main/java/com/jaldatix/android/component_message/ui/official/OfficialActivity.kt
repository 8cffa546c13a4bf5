/*
 * Screen listing official messages for one account. initView wires the back button, title, list
 * and refresh gesture, and initData subscribes to the view model's LiveData before asking for the
 * first page. Every result comes through that one observer, which stops the spinner, clears the
 * in-flight flag and appends the page's items to the adapter. The view model's request flag is the
 * shared guard: initData sets it before the first load and the observer clears it, so a pull made
 * during a load is refused.
 */
package com.jaldatix.android.component_message.ui.official

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinOfficialModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 官方消息列表：下拉加载下一页（OfficialViewModel 以 lastTime 翻页），点“查看详情”打开链接。
 */
class OfficialActivity : CommActivity() {

    /**
     * Built lazily on first use; it extends commKodein and adds kodeinOfficialModel, whose
     * bindings supply the adapter and view model injected below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinOfficialModel)
    }

    private val officialAdapter: OfficialAdapter by instance()
    private val officialViewModel: OfficialViewModel by instance()
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var list: RecyclerView

    override fun layoutResId(): Int = R.layout.message_activity_official

    override fun pageName(): String = "官方消息"

    override fun initView() {
        findViewById<TextView>(R.id.tv_message_official_back).click { finish() }
        // The title is replaced only when the caller passed a user name; otherwise the layout's
        // own text stays.
        intent.getStringExtra(KEY_USER_NAME)?.let { findViewById<TextView>(R.id.tv_message_official_title).text = it }
        refresh = findViewById(R.id.srl_message_official_refresh)
        list = findViewById(R.id.rv_message_official_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = officialAdapter
        officialAdapter.offcialItemOnclickListener = object : OfficialAdapter.OffcialItemOnclickListener {
            override fun onItemClick(actionUri: String) {
                MainModule.startWebActivity(mContext, null, actionUri, true)
            }
        }
        refresh.setOnRefreshListener {
            // A load runs only when the last page reported a further one (hasNext 1) and none is
            // in flight; any other pull just stops the spinner so it does not keep spinning.
            if (officialViewModel.hasNext == 1 && !officialViewModel.request) {
                officialViewModel.getRefresh()
            } else {
                refresh.isRefreshing = false
            }
        }
    }

    override fun initData() {
        officialViewModel.messageOffcialLiveData.observe(this, Observer { status ->
            refresh.isRefreshing = false
            officialViewModel.request = false
            // Failures and other statuses still reset the spinner and flag above but add nothing,
            // and a success with null data adds nothing either.
            if (status is StatusData.Success) {
                // Pages come in time order and follow one another (lastTime is the cursor).
                val items = status.data ?: return@Observer
                officialAdapter.addData(items)
            }
        })
        officialViewModel.request = true
        officialViewModel.getOfficialMsgList()
        MessageNumberGlobal.setValue(1)
    }

    companion object {
        private const val KEY_USER_ID = "key_official_user_id"
        private const val KEY_USER_NAME = "key_official_user_name"

        fun startActivity(context: Context, userId: String, userName: String) {
            val intent = Intent(context, OfficialActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_USER_NAME, userName)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
