/*
 * Shows a mall screen with four tabbed goods lists in a ViewPager and the user's diamond balance
 * in a header label. initView styles the tab indicator, builds the fragments and attaches the
 * pager adapter; initData subscribes to balance updates and requests the balance. The adapter and
 * the page listener share the fragments list by position, and a shared callback lets one fragment
 * mark the others as needing a refresh.
 */
package com.jaldatix.android.component_mall.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.global.UserAssetGlobal
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_mall.R
import com.jaldatix.android.component_mall.ui.di.diamondsBalanceModule
import com.jaldatix.android.component_mall.view.SimpleViewpagerIndicator
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.DiamondsBalanceViewModel
import kotlinx.android.synthetic.main.mall_activity_mall.*
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MallActivity : CommActivity() {

    /**
     * The number of titles sets the page count, and each index must match the same index in
     * fragments.
     */
    private val fragmentTitles = mutableListOf("推荐", "聊天气泡", "头像挂件", "对战表情")
    /**
     * Filled in title order by initFragments; instantiateItem may replace entries with fragments
     * the FragmentManager restored.
     */
    private val fragments = mutableListOf<GoodsListFragment>()
    /**
     * Binding the activity itself lets the imported module resolve MallActivity when building its
     * dependencies.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(diamondsBalanceModule)
        bind<MallActivity>() with instance(this@MallActivity)
    }
    private val viewmodel: DiamondsBalanceViewModel by instance()
    companion object {
        fun startActivity(context: Context) {
            context.startActivity<MallActivity>()
        }
    }

    override fun layoutResId(): Int = R.layout.mall_activity_mall

    @SuppressLint("SetTextI18n")
    override fun initView() {
        iv_back.click {
            finish()
        }
        mall_mall_diamonds_recharge.click {
            UserModule.startWallet(this)
        }

        // Styling is applied before setViewPager, so the tabs are created with these settings.
        mall_mall_svi.setExpand(false)
            .setTabWidth(14, 2)
            .setIndicatorColor(getResColor(R.color.c_a28dff))
            .setIndicatorHeight(4)
            .setTabTextSize(17)
            .setTabTextColor(getResColor(R.color.c_a3a3a3))
            .setTabTypeface(null)
            .setTabTypefaceStyle(Typeface.BOLD)
            .setTabBackgroundResId(0)
            .setTabPadding(15)
            .setSelectedTabTextSize(17)
            .setSelectedTabTextColor(getResColor(R.color.c_a28dff))
            .setSelectedTabTypeface(null)
            .setSelectedTabTypefaceStyle(Typeface.BOLD)
            .setScrollOffset(120)
        // Must run before the adapter is set, because getItem reads straight from fragments.
        initFragments()

        // With four pages, a limit of 3 keeps every page within reach of any selected page, so no
        // fragment view is destroyed while swiping.
        mall_mall_vp.offscreenPageLimit = 3
        mall_mall_vp.adapter = VpAdapter(supportFragmentManager)
        mall_mall_svi.setViewPager(mall_mall_vp)
        mall_mall_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Works by index, so it relies on instantiateItem keeping fragments pointing at
                // the live instance for that position.
                fragments[position].updateData()

            }

        })
    }


    inner class VpAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The fragment manager may hand back a restored fragment, so keep the list pointing at it.
            val fragment = super.instantiateItem(container, position) as GoodsListFragment
            // The callback is a lambda on the activity and is not restored with a fragment, so it
            // is attached again here.
            fragment.dataChangeCallBack = dataChangeCallBack
            fragments[position] = fragment
            return fragment
        }
    }

    override fun initData() {
        // The label is updated only by this observer, with the asset amount shown as plain text.
        UserAssetGlobal.addObserver(this) {
            val balance = it.amount
            mall_mall_tv_diamondsNum.text = balance.toString()
        }
        // Starts the balance request; the header changes once the observer above receives new
        // assets.
        viewmodel.getDiamondsBalance()
    }

    private fun initFragments() {
        fragments.add(GoodsListFragment.newInstance(0))
        fragments.add(GoodsListFragment.newInstance(1))
        fragments.add(GoodsListFragment.newInstance(2))
        // Pages are created with arguments 0, 1, 2 and 5, in the same order as the titles.
        fragments.add(GoodsListFragment.newInstance(5))
        fragments.forEach {
            it.dataChangeCallBack = dataChangeCallBack
        }

    }

    // Marks every other fragment as stale when one of them changes its data
    private val dataChangeCallBack: (GoodsListFragment) -> Unit = {
        fragments.forEach {sub ->
            if (sub != it) sub.hasDataChange = true
        }
    }
}
