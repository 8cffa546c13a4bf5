/*
 * Shows a swipeable, full-screen gallery of image URLs, one image per page, with a "current/total"
 * counter. The companion startActivity puts the URL list and a zero-based start index into the
 * intent. initView attaches a horizontal layout manager, the adapter and a PagerSnapHelper, so
 * each swipe settles on exactly one page. initData reads the extras, fills the adapter, jumps to
 * the start page and sets the counter. The scroll listener and initData share the lateinit items
 * list, which the listener reads for the total. Tapping an image calls the adapter callback, which
 * closes the screen.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.PhotoPreviewAdapter

import kotlinx.android.synthetic.main.comm_activity_photo_preview.*
import org.jetbrains.anko.startActivity

class PhotoPreviewActivity: CommActivity() {
    private lateinit var items:ArrayList<String>
    private val mAdapter: PhotoPreviewAdapter = PhotoPreviewAdapter(null)
    private val mLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
    }
    companion object {
        /**
         * The extra keys "urlList" and "position" must match the keys initData reads, or the list
         * and index are not found there.
         */
        fun startActivity(context: Context, urlList: ArrayList<String>, position: Int) = context.startActivity<PhotoPreviewActivity>("urlList" to urlList,"position" to position)
    }

    override fun isNeedShowStatusBar():Boolean = true

    override fun layoutResId(): Int = R.layout.comm_activity_photo_preview

    override fun initView() {
        user_album_view_recycler.layoutManager = mLayoutManager
        user_album_view_recycler.adapter = mAdapter
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(user_album_view_recycler)
        user_album_view_recycler.setOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Because of the snap helper, the first visible item at rest is the page on
                    // screen. For example, index 2 of 5 URLs shows "3/5".
                    val newPager = mLayoutManager.findFirstVisibleItemPosition()
                    comm_preview_number.text = "${newPager + 1}/${items.size}"
                }
            }
        })
        mAdapter.setSingleClick {
            finish()
        }
    }

    override fun initData() {
        items = intent.getSerializableExtra("urlList") as ArrayList<String>
        mAdapter.setNewData(items)
        mAdapter.notifyDataSetChanged()
        // If no index was passed, this falls back to 0, so the counter starts at "1/n".
        val position = intent.getIntExtra("position",0)
        user_album_view_recycler.scrollToPosition(position)
        comm_preview_number.text = "${position +1}/${items.size}"
    }
}
