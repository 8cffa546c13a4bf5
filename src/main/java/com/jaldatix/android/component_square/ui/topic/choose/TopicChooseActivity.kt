/*
 * Shows a list of topics, lets the user pick one, and returns it to the calling screen as an
 * activity result. A caller starts it with startActivity and then passes its onActivityResult
 * arguments to getResult or the two check helpers. Kodein supplies the view model and adapter.
 * initData subscribes to the view model's topic list before starting the load, and the status
 * layout switches between content, empty and error.
 */
package com.jaldatix.android.component_square.ui.topic.choose

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.di.topicRepositoryModel
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.ui.topic.choose.adapter.TopicChooseAdapter
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class TopicChooseActivity : CommActivity() {

    /**
     * Extends the shared commKodein graph with the topic repository and this screen's module,
     * which supply the view model and adapter below.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(topicRepositoryModel)
        import(topicChooseModule)
    }

    private val topicChooseVM by instance<TopicChooseViewModel>()

    private val adapter by instance<TopicChooseAdapter>()

    override fun layoutResId(): Int = R.layout.square_activity_topic_choose

    override fun initView() {
        // Set first so that leaving through the back button or system back reports the failure
        // code unless an item click replaces it.
        setResult(RESULT_CODE_FAILED)

        val backView: ImageView = findViewById(R.id.iv_back)
        backView.click {
            finish()
        }

        adapter.setItemClick {
            val intent = Intent()
            // A null topic still finishes with the success code but without an extra, which
            // getResult turns into true to null.
            if (it != null) {
                intent.putExtra(PARAMS_KEY_TOPIC_RESULT, it as Parcelable)
            }
            setResult(RESULT_CODE_SUCCESS, intent)
            finish()
        }

        val topicRecycler: RecyclerView = findViewById(R.id.square_topic_choose_rl)
        topicRecycler.adapter = adapter

        val mslTopic: MultipleStatusLayout = findViewById(R.id.square_topic_choose_msl)
        mslTopic.setEmptyText("还没有话题")
    }

    override fun initData() {

        // The first callback fills the adapter, the second shows the empty view, and the failure
        // callback shows an error view with a retry action.
        topicChooseVM.topicListLiveData.observeWithLoading(this, null, {
            findViewById<MultipleStatusLayout>(R.id.square_topic_choose_msl).showContent()
            it?.let {
                adapter.setTopicList(it)
            }
        }, {
            findViewById<MultipleStatusLayout>(R.id.square_topic_choose_msl).showEmpty()
        }, failure = {
            findViewById<MultipleStatusLayout>(R.id.square_topic_choose_msl).showError({
                // Retry runs the same load again, so the observer above handles its result.
                topicChooseVM.loadTopicList()
            })
        })
        topicChooseVM.loadTopicList()
    }

    companion object {

        private const val PARAMS_KEY_TOPIC_RESULT = "params_key_topic_result"

        private const val REQUEST_CODE = 21301
        private const val RESULT_CODE_SUCCESS = 22301
        private const val RESULT_CODE_FAILED = 22302

        fun startActivity(activity: Activity) {
            val intent = Intent(activity, TopicChooseActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * The Boolean only tells whether requestCode belongs to this screen, and the topic is set
         * only for a success with an extra. Example: requestCode 21301 with resultCode 22302 gives
         * true to null, and any other request code gives false to null.
         */
        fun getResult(requestCode: Int, resultCode: Int, intent: Intent?): Pair<Boolean, TopicBean?> {
            var result: Pair<Boolean, TopicBean?> = false to null
            if (requestCode == REQUEST_CODE) {
                if (resultCode == RESULT_CODE_SUCCESS && intent?.getParcelableExtra<TopicBean?>(PARAMS_KEY_TOPIC_RESULT) != null) {
                    intent?.let {
                        result = true to (it.getParcelableExtra<Parcelable>(PARAMS_KEY_TOPIC_RESULT) as TopicBean)
                    }
                } else {
                    result = true to null
                }
            }
            return result
        }

        /**
         * Lets callers check the source and outcome separately instead of unpacking the pair from
         * getResult.
         */
        fun isResultFromTopicChooseActivity(requestCode: Int) = requestCode == REQUEST_CODE

        fun isChooseSuccess(resultCode: Int) = resultCode == RESULT_CODE_SUCCESS
    }
}
