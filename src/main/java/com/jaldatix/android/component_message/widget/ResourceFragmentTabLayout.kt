/*
 * Turns vertical drags on this LinearLayout into height requests for a listener, so a caller can
 * grow or shrink a paged area under the finger. On down it records the raw touch point and the
 * pager's current height. On move, once the finger passes 5 pixels, it locks the gesture to
 * vertical or horizontal by the larger axis, and vertical drags report the start height minus the
 * drag distance, clamped. On up or cancel it tells the listener resizing ended, but only if a
 * height was sent. Touches are handled only while the pager has nonzero height and isClickShowItem
 * is true, and every event is consumed.
 */
package com.jaldatix.android.component_message.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import kotlin.math.max
import kotlin.math.min

/**
 *
 * 公共资源下的页面
 */
class ResourceFragmentTabLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0):LinearLayout(context,attrs,defStyleAttr){

    private var downX = 0f
    private var downY = 0f
    private var moveY = 0f

    var viewHeight = 0//页面最大高度
    private var downPagerHeight = 0f
    var viewLl:LinearLayout?=null
    var viewPager: ViewPager?=null
    var isClickShowItem=true

    private var isHorizontal = false
    private var isVertical = false
    private var isTouch = false
    private var isSetNewHeight = false


    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.apply {
            // viewPager must be set before any touch reaches this view, or the !! throws.
            if (viewPager!!.height>0&&isClickShowItem){//控件展开才能点击
                when(action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN->{
                        downY = event.rawY
                        downX = event.rawX
                        // Moves are measured against this snapshot, so each one sends an absolute
                        // target rather than adding deltas.
                        downPagerHeight=viewPager!!.height.toFloat()
                        isTouch = true
                        isHorizontal = false
                        isVertical = false
                        isSetNewHeight=false
                    }
                    MotionEvent.ACTION_MOVE->{
                        moveY = event.rawY
                        val moveX = event.rawX
                        if (!isHorizontal && !isVertical) {
                            // Example: 3 px down and 7 px right passes the threshold and, since 3
                            // < 7, marks the gesture horizontal until the next down.
                            val b = Math.abs(moveY - downY) > 5 || Math.abs(moveX - downX) > 5
                            if (b){
                                if (Math.abs(moveY - downY)>=Math.abs(moveX - downX)) {//上下滑动
                                    isVertical = true
                                } else {//左右滑动
                                    isHorizontal = true
                                }
                            }
                        }

                        if (isVertical&&mOnTouchEvent!=null){

                            // Example: start height 400 and finger 50 px up gives 450, capped at
                            // viewHeight minus viewLl's height; 500 px down gives -100, sent as 0.
                            val changeY=moveY - downY
                            val viewResultHeight=downPagerHeight-changeY
                            if (changeY<0){//上滑+
                                isSetNewHeight=true
                                mOnTouchEvent!!.setViewNewHeight(
                                    min((viewHeight-viewLl!!.height).toFloat(),viewResultHeight).toInt()
                                )
                            }
                            else if (changeY>0){//下滑-
                                isSetNewHeight=true
                                mOnTouchEvent!!.setViewNewHeight(max(viewResultHeight,0f).toInt())
                            }
                        }

                    }
                    MotionEvent.ACTION_UP->{
                        if (isSetNewHeight&&mOnTouchEvent!=null){
                            mOnTouchEvent!!.finishSetHeight()
                        }
                    }
                    MotionEvent.ACTION_CANCEL->{
                        if (isSetNewHeight&&mOnTouchEvent!=null){
                            mOnTouchEvent!!.finishSetHeight()
                        }
                    }
                }
                isTouch = false
            }

        }
        return true
    }


    private var mOnTouchEvent:onTouchEvent?=null
    interface onTouchEvent{
        fun setViewNewHeight(height:Int)
        fun finishSetHeight()
    }

    fun setOnTouchEvent(onTouchEvent: onTouchEvent){
        this.mOnTouchEvent=onTouchEvent
    }



}
