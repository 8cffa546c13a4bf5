/*
 * Full-screen horizontal pager over one album's media that lets the user toggle items into a
 * numbered, size-capped selection and hands that selection back to the caller. startActivity packs
 * the album, starting item, current selection, limit and page type into extras and launches for
 * result with code 30001. initData registers with AlbumMediaCollection and loads the album, and
 * the rows arrive in onAlbumMediaLoad, which fills the adapter and jumps to the starting item.
 * When a scroll settles, mCurrentItem and its badge are updated, and every exit returns selectList
 * under "result", which getResult reads back.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.AlbumPreviewAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumMediaCollection

import org.jetbrains.anko.backgroundDrawable

class AlbumPreviewNewActivity : CommActivity(),AlbumMediaCollection.AlbumMediaCallbacks  {

    /**
     * Starts with no data and is filled by onAlbumMediaLoad.
     */
    private val newAdapterAlbum:  AlbumPreviewAdapter by lazy { AlbumPreviewAdapter(null) }
    private val mLayoutManager by lazy { LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) }
    private val mCollection = AlbumMediaCollection()
    /**
     * Overwritten in initData from the "maxChooseSize" extra, which reads as 0 if absent; with 0,
     * the size check in setSelect always fails and every add shows the limit toast.
     */
    private var mMaxChooseSize: Int = 9
    /**
     * Chooses the toast wording in showMaxPhotoToast; only 0 and 1 produce a message.
     */
    private var pageType: Int = 0
    /**
     * The page currently shown; it comes from extras at start and is replaced whenever a scroll
     * settles.
     */
    private lateinit var mCurrentItem: Item
    /**
     * Insertion order matters: an item's position here is the number shown on its badge.
     */
    private lateinit var selectList: ArrayList<Item>

    /**
     * These values must match the literal keys used in startActivity.
     */
    val EXTRA_ALBUM = "extra_album"
    val EXTRA_ITEM = "extra_item"
    val EXTRA_SELECT = "extra_select"

    companion object {
        private const val REQUEST_CODE = 30001

        /**
         * Uses 30001, the same value as REQUEST_CODE, so the caller's onActivityResult can pass
         * its arguments to getResult or isResultFromPreviewActivity.
         */
        fun startActivity(context: Activity,
                          album: Album,
                          item: Item,
                          selectList: java.util.ArrayList<Item>,
                          maxChooseSize: Int = 9,
                          pageType: Int = 1) {
            val intent = Intent(context, AlbumPreviewNewActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("extra_album", album)
            bundle.putParcelable("extra_item", item)
            bundle.putSerializable("extra_select", selectList)
            bundle.putInt("maxChooseSize", maxChooseSize)
            bundle.putInt("pageType", pageType)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, 30001)
        }

        /**
         * Returns the selection only when the code is 30001, the result is RESULT_OK and data is
         * present; otherwise it returns null.
         */
        fun getResult(requestCode: Int, resultCode: Int, intent: Intent?): java.util.ArrayList<Item>? {
            if (requestCode == 30001 && resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getSerializableExtra("result") as java.util.ArrayList<Item>
            }
            return null
        }

        fun isResultFromPreviewActivity(requestCode: Int): Boolean {
            return requestCode == 30001
        }
    }

    /**
     * Shared by the back arrow, confirm and system back, so every exit reports RESULT_OK with the
     * current list, even if nothing changed.
     */
    private fun setResultAndBack() {
        val data = Intent()
        val bundle = Bundle()
        bundle.putSerializable("result", selectList)
        data.putExtras(bundle)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Toggles membership. With a limit of 9 and 9 items chosen, tapping a new item only shows the
     * toast, while tapping a chosen one removes it whatever the count. The badge is refreshed in
     * both cases.
     */
    private fun setSelect(item: Item) {
        if (selectList.indexOf(item) == -1) {

            if (selectList.size >= mMaxChooseSize) {
               showMaxPhotoToast()
            } else {
                selectList.add(item)
            }
        } else {
            selectList.remove(item)
        }
        setSelectItem(item)
    }

    /**
     * For page type 0, the wording depends on whether the limit is below 9; for page type 1, the
     * message includes the limit itself.
     */
    fun showMaxPhotoToast() {
        when (pageType) {
            0 -> {
                if (mMaxChooseSize < 9) {
                    toast("最多只能上传200张照片哦")
                } else {
                    toast("一次最多可上传9张照片哦")
                }
            }
            1 -> {
                toast("最多只能上传${mMaxChooseSize}张图片")
            }
        }
    }

    /**
     * The badge shows the 1-based position, so the third chosen item reads "3". Removing an
     * earlier item renumbers later items only when they are next shown.
     */
    private fun setSelectItem(item: Item) {
        if (selectList.contains(item)) {
            findViewById<TextView>(R.id.user_album_select_text).text = (selectList.indexOf(item) + 1).toString()
            findViewById<TextView>(R.id.user_album_select_text).backgroundDrawable = getDrawable(R.drawable.comm_bg_photo_selected)
        } else {
            findViewById<TextView>(R.id.user_album_select_text).text = ""
            findViewById<TextView>(R.id.user_album_select_text).backgroundDrawable = getDrawable(R.drawable.comm_bg_photo_normal)
        }
    }


    override fun onAlbumMediaReset() {
    }

    /**
     * Each cursor row becomes an Item. The starting item is then located by equality within that
     * list to pick the initial page.
     */
    override fun onAlbumMediaLoad(cursor: Cursor) {
        val data = mutableListOf<Item>()
        while (cursor.moveToNext()) {
            val item = Item.valueOf(cursor)
            data.add(item)
        }
        newAdapterAlbum.setNewData(data)
        val item: Item? = intent.getParcelableExtra(EXTRA_ITEM)
        val position = data.indexOf(item)
        findViewById<RecyclerView>(R.id.preview_recycler).scrollToPosition(position)
    }

    override fun layoutResId(): Int {
        return  R.layout.comm_activity_preview_new
    }

    override fun isNeedShowStatusBar(): Boolean {
        return true
    }

    /**
     * PagerSnapHelper settles on whole pages, so when scrolling goes idle the first visible
     * position is the page on screen. Existing scroll listeners are cleared first so only this one
     * runs.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.preview_recycler).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.preview_recycler).adapter = newAdapterAlbum
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.preview_recycler))
        findViewById<RecyclerView>(R.id.preview_recycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.preview_recycler).clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.preview_recycler).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val newPager = mLayoutManager.findFirstVisibleItemPosition()
                    // The index comes from the layout manager, so it addresses the same list the
                    // adapter displays.
                    mCurrentItem = newAdapterAlbum.data[newPager]
                    setSelectItem(mCurrentItem)
                }
            }
        })

        findViewById<TextView>(R.id.user_album_select_text).click {
            setSelect(mCurrentItem)
        }

        findViewById<ImageView>(R.id.user_album_select_back).click {
            setResultAndBack()
        }

        findViewById<TextView>(R.id.user_album_select_confirm).click {
            // confirming with nothing selected takes the currently shown item
            if (selectList.isEmpty() && !selectList.contains(mCurrentItem)) {
                setSelect(mCurrentItem)
            }
            setResultAndBack()
        }
    }

    override fun initData() {
        // The collection must be bound before load so that the results reach this activity's
        // callbacks.
        mCollection.onCreate(this, this)
        mMaxChooseSize = intent.getIntExtra("maxChooseSize", 0)
        val album: Album? = intent.getParcelableExtra(EXTRA_ALBUM)
        mCollection.load(album, false)
        mCurrentItem = intent.getParcelableExtra(EXTRA_ITEM)
        selectList = intent.getParcelableArrayListExtra(EXTRA_SELECT)
        // Defaults to 1 when the extra is absent, unlike the field's initial 0.
        pageType = intent.getIntExtra("pageType",1)
        setSelectItem(mCurrentItem)

    }

    /**
     * System back returns the selection rather than cancelling.
     */
    override fun onBackPressed() {
        setResultAndBack()
    }
}
