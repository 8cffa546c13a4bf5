/*
 * Shows the onboarding pages for the app's users. Four drawables are wrapped in ImageViews and
 * paged by GuidePagerAdapter. Each image is scaled to the screen width and, once its view is
 * measured, cropped to the view's height. The "next" button shows only on the last page. Tapping
 * it opens the main screen or the login screen, depending on the stored user, records in MMKV that
 * the guide is done, and finishes this activity.
 */
package com.jaldatix.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.R
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.blankj.utilcode.util.BarUtils
import com.tencent.mmkv.MMKV

/**
 * 用户引导页
 */
class GuideActivity : CommActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // The navigation bar is hidden on every resume, so it stays hidden after the screen
        // returns from the background.
        BarUtils.setNavBarVisibility(mActivity,false)

    }


    override fun initView() {
        findViewById<TextView>(R.id.app_tv_guide_next).click {
            // A missing user, or any perfectInfo other than 1, leads to login. Only a user with
            // perfectInfo == 1 goes straight to the main screen.
            if (UserManager.getInstance().userBean!=null){
                if (UserManager.getInstance().userBean!!.perfectInfo==1){
                    MainModule.startMainActivity(mContext)
                }else{
                    UserModule.startLoginActivity(mContext)
                }
            }else{
                UserModule.startLoginActivity(mContext)
            }
            // Stores false under "KEY_NEED_GUIDE" before finishing.
            MMKV.defaultMMKV().encode("KEY_NEED_GUIDE",false)
            finish()
        }
        //设置ViewPager
        initViewPager()


    }

    private fun initViewPager() {
        // The order here is the page order. The last index, 3, is also checked in onPageSelected.
        val imageIdArray = arrayListOf<Int>(R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4)
        val viewList: MutableList<View> = java.util.ArrayList<View>()
        val layoutparams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageIdArray.forEach {
            val imageView = ImageView(mContext)
            imageView.layoutParams = layoutparams
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            scaleImage(imageView, it)
            viewList.add(imageView)
        }
        // All four views are built up front and handed to the adapter, which reuses them rather
        // than creating new ones.
        findViewById<ViewPager>(R.id.guide_view_pager).adapter = GuidePagerAdapter(viewList)

        findViewById<ViewPager>(R.id.guide_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {

                // Page 3 is the fourth and last drawable. Every other page hides the button
                // completely with gone().
                if (p0==3) {
                    findViewById<TextView>(R.id.app_tv_guide_next).show()
                }
                else{
                    findViewById<TextView>(R.id.app_tv_guide_next).gone()
                }
            }
        })
    }

    /**
     * Decodes the drawable and scales it to the screen width at once. The crop to the view height
     * waits until the first pre-draw, when measuredHeight is known. If decoding returns null, the
     * view gets no background.
     */
    fun scaleImage(view: View, drawableResId: Int) {
        // Get the screen size
        val outSize = Point()
        val windowManager = window.windowManager
        windowManager.defaultDisplay.getSize(outSize)
        val resourceBitmap = BitmapFactory.decodeResource(resources, drawableResId)
        resourceBitmap?.let {
            // For example, a screen 1080 wide and a 720×1280 bitmap give a height of round(1080 ×
            // 1280 / 720) = 1920.
            val bitmapScaledHeight: Int = Math.round(outSize.x * resourceBitmap.height * 1.0f / resourceBitmap.width)
            // Scale the image to the screen width, keeping its aspect ratio
            val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(resourceBitmap, outSize.x, bitmapScaledHeight, false)

            view.viewTreeObserver
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // This listener removes itself after setting the background, as the
                            // new background starts another draw; a picture shorter than the view
                            // is not cropped and not copied. Returning true lets the draw go ahead.
                            if (!scaledBitmap.isRecycled) {
                                val viewHeight = view.measuredHeight

                                // Crop the scaled image vertically to the view's height, keeping it centered
                                val offset: Int = ((scaledBitmap.height - viewHeight) / 2).coerceAtLeast(0)
                                // For example, a scaled height of 1920 and a view height of 1800
                                // give an offset of 60. The crop then takes rows 60 to 1859, which
                                // is 1800 rows.
                                val finallyBitmap: Bitmap = Bitmap.createBitmap(scaledBitmap, 0, offset, scaledBitmap.width, scaledBitmap.height - offset * 2)
                                // createBitmap can hand back the source itself when the region is
                                // the whole bitmap. The source is recycled only when a new bitmap
                                // was made.
                                if (finallyBitmap != scaledBitmap) {
                                    scaledBitmap.recycle()
                                    System.gc()
                                }
                                view.setBackgroundDrawable(BitmapDrawable(resources, finallyBitmap));
                                view.viewTreeObserver.removeOnPreDrawListener(this)
                            }
                            return true
                        }
                    })
        }
    }


}
