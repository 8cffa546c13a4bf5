/*
 * Drives a screen of five star views, a badge image and a scan image, playing frame animations and
 * view property animations when four buttons are pressed. Every frame animation goes through
 * loadAnimation. It attaches an AnimationDrawable to a view, starts it and fires a listener after
 * the summed frame durations. Later steps are chained by nesting those listeners, by
 * ViewPropertyAnimator end listeners and by postDelayed offsets. The field count picks which stars
 * initView fills and which star the up and down buttons animate. The six AnimationDrawable
 * instances are fetched once in initView and shared by all handlers, so one drawable instance
 * moves from view to view.
 */
package com.jaldatix.android.component_message

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * Apart from count, the state shared between handlers lives in the local drawables captured by the
 * listeners in initView and in the views themselves, which are looked up again with findViewById
 * at every use.
 */
class MessageMainActivity : CommActivity() {

    /**
     * Star score, handled as 1 to 5 by the branches below; no shown code changes it, so each up or
     * down press repeats the same animation. With 3, initView fills stars anim to anim_2, up
     * animates anim_3 and down animates anim_2. A value outside 1..5 fills nothing and makes both
     * buttons do nothing, and up also does nothing at 5.
     */
    var count = 3

    /**
     * Supplies the layout whose ids every findViewById in this class relies on; an id missing from
     * it would make the ImageView calls below throw on the null lookup.
     */
    override fun layoutResId(): Int {
       return R.layout.message_main_activity
    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * Loads the starting images, fetches the six frame animations, paints the initial stars and
     * wires four buttons; nothing animates until a button is pressed.
     */
    override fun initView() {
        //背景
        val ivImage=findViewById<ImageView>(R.id.iv_segment_image)
        // Starting badge image; btn_up_ reloads the same address into this view when its level-up
        // sweep ends, and btn_down_ reloads it at the start of its sequence.
        ivImage.load("http://images.example/ic_dan_7.png")

        //扫描的图
        val ivImageScan=findViewById<ImageView>(R.id.tv_message_chat_scan)
        // Scan image that btn_up_ shrinks to scale 0 and later reloads, and that btn_down_ swaps
        // for another image one second after the press.
        ivImageScan.load("http://images.example/img_dan_7.png")


        // Each cast assumes the resource is an animation-list; any other drawable type throws
        // ClassCastException here, before any button is wired.
        val animationStarUpDrawable = this.getResDrawable(R.drawable.message_star_up_animation)  as AnimationDrawable
        val animationStarDownDrawable = this.getResDrawable(R.drawable.message_star_down_animation) as AnimationDrawable
        val animationLevelUpDrawable = this.getResDrawable(R.drawable.message_level_up_animation) as AnimationDrawable
        val animationStarShineDrawable = this.getResDrawable(R.drawable.message_star_shine_animation) as AnimationDrawable
        val animationEraseAnimationDrawable =this.getResDrawable(R.drawable.message_erase_animation_animation) as AnimationDrawable
        val animationEraseDownAnimationDrawable = this.getResDrawable(R.drawable.message_down_erase_animation_animation) as AnimationDrawable




        //初始化分数
        if(count == 1){
            // Fills stars from anim up to index count - 1 with star_default; for example count 2
            // fills anim and anim_1 and leaves the other three as the layout defines them.
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
        }else if(count == 2){
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageResource(R.drawable.star_default)
        }else if(count == 3){
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageResource(R.drawable.star_default)
        }else if(count == 4){
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).setImageResource(R.drawable.star_default)
        }else if(count == 5){
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).setImageResource(R.drawable.star_default)
            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4).setImageResource(R.drawable.star_default)
        }

        findViewById<Button>(R.id.btn_up)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Animates the star just above the filled ones, at index count. The second
                    // view is passed, but with score 1 loadAnimationScore never touches it. count
                    // 5 has no branch because there is no star above the fifth.
                    if(count==1){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1),findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2),animationStarUpDrawable)
                    }else if(count==2){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2),findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3),animationStarUpDrawable)
                    }else if(count==3){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3),findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4),animationStarUpDrawable)
                    }else if(count==4){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4),null,animationStarUpDrawable)
                    }
                }
            })
        findViewById<Button>(R.id.btn_down)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    // Plays the down animation on the top filled star, at index count - 1; for
                    // example count 5 targets anim_4.
                    if(count==1){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim),null,animationStarDownDrawable)
                    }else if(count==2){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1),null,animationStarDownDrawable)
                    }else if(count==3){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2),null,animationStarDownDrawable)
                    }else if(count==4){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3),null,animationStarDownDrawable)
                    } else if(count==5){
                        loadAnimationScore(1,findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4),null,animationStarDownDrawable)
                    }
                }
            })
        findViewById<Button>(R.id.btn_up_).setOnClickListener(object : View.OnClickListener{
            // Shines the stars one after another, then sweeps and swaps the badge. The same
            // animationStarShineDrawable instance is passed to every star, so each star takes it
            // over only after the previous star's timer has fired.
            override fun onClick(it: View?) {

                loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim), animationStarShineDrawable,
                    object : OnFrameAnimationListener {
                        override fun onEnd() {
                            // The second star receives the shared shine drawable only now, after
                            // the first star's total frame time has passed.
                            loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1), animationStarShineDrawable,
                                object : OnFrameAnimationListener {
                                    override fun onEnd() {
                                        //显示扫描星星 和扫描的图
                                        findViewById<ImageView>(R.id.iv_segment_image_scan).visibility = View.VISIBLE

                                        //把星星扫到上面去
                                        loadAnimation(findViewById<ImageView>(R.id.iv_segment_image_scan), animationLevelUpDrawable,
                                            object : OnFrameAnimationListener {
                                                override fun onEnd() {

                                                    //加载图片
                                                    findViewById<ImageView>(R.id.iv_segment_image).load(  "http://images.example/ic_dan_7.png" )
                                                }
                                            })

                                        // Starts at the same moment as the level-up sweep above;
                                        // the two run in parallel on different views with
                                        // different drawables.
                                        loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2), animationStarShineDrawable,
                                            object : OnFrameAnimationListener {
                                                override fun onEnd() {

                                                    loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3), animationStarShineDrawable,
                                                        object : OnFrameAnimationListener {
                                                            override fun onEnd() {
                                                                // Fifth and last shine; its onEnd begins the
                                                                // teardown of the stars and the scan image.
                                                                loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4), animationStarShineDrawable,
                                                                    object : OnFrameAnimationListener {
                                                                        override fun onEnd() {

                                                                            //全部闪烁结束
                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageDrawable(null)
                                                                            // Together with the line above, blanks all five
                                                                            // stars, so the later up animation on anim is the
                                                                            // only star that shows.
                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageDrawable(null)
                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageDrawable(null)
                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).setImageDrawable(null)
                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4).setImageDrawable(null)


                                                                            // 图片消失
                                                                            val blockDisappear = findViewById<ImageView>(R.id.tv_message_chat_scan).animate()
                                                                                .setDuration(200).scaleX(0f).scaleY(0f)
                                                                            // The 200 ms shrink to scale 0 must finish before
                                                                            // the rest runs. setListener stores the listener on
                                                                            // the view's ViewPropertyAnimator, where it stays
                                                                            // for later animate() calls on that view until it is
                                                                            // replaced or cleared.
                                                                            blockDisappear.setListener(object : AnimatorListenerAdapter() {
                                                                                override fun onAnimationEnd(animation: Animator?) {
                                                                                    super.onAnimationEnd(animation)

                                                                                    // Scale is already 0 here, so this second 200 ms
                                                                                    // pass changes nothing visible and acts as a further
                                                                                    // 200 ms pause before the reset below.
                                                                                    val blockDisappear = findViewById<ImageView>(R.id.tv_message_chat_scan).animate()
                                                                                        .scaleX(0f).scaleY(0f).setDuration(200)
                                                                                    // Setting a listener on the same view's animator
                                                                                    // replaces the outer one, so the outer
                                                                                    // onAnimationEnd does not run again when this pass
                                                                                    // ends.
                                                                                    blockDisappear.setListener(object : AnimatorListenerAdapter() {
                                                                                        override fun onAnimationEnd(animation: Animator?) {
                                                                                            super.onAnimationEnd(animation)
                                                                                            // Detaches the listener from tv_message_chat_scan's
                                                                                            // animator. Without this, the next animate() on that
                                                                                            // view, such as the alpha fade in btn_down_, would
                                                                                            // rerun this whole block when it ends.
                                                                                            findViewById<ImageView>(R.id.tv_message_chat_scan).animate().setListener(null)

                                                                                            //图片消失后,第二次闪
                                                                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).postDelayed(object: Runnable{
                                                                                                override fun run() {
                                                                                                    // 150 ms after the shrink, anim alone plays the up
                                                                                                    // animation; no listener follows it.
                                                                                                    loadAnimation(findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim), animationStarUpDrawable, null)
                                                                                                }
                                                                                            },150)


                                                                                            // Reloads the scan image while its scale is still 0,
                                                                                            // so the picture is in place before the 50 ms task
                                                                                            // below brings it back to full size.
                                                                                            findViewById<ImageView>(R.id.tv_message_chat_scan).load("http://images.example/img_dan_7.png")
                                                                                            findViewById<ImageView>(R.id.tv_message_chat_scan).postDelayed(
                                                                                            object : Runnable{
                                                                                                override fun run() {
                                                                                                    // Restores full size directly, without animation,
                                                                                                    // because the two shrink passes left both scales at
                                                                                                    // 0.
                                                                                                    findViewById<ImageView>(R.id.tv_message_chat_scan).scaleY = 1f
                                                                                                    findViewById<ImageView>(R.id.tv_message_chat_scan).scaleX = 1f

                                                                                                    //显示光带照片
                                                                                                    findViewById<ImageView>(R.id.iv_message_chat_bg_anim).visibility = View.VISIBLE
                                                                                                    // The erase drawable plays on the band view just
                                                                                                    // made visible; only btn_down_ hides that view
                                                                                                    // again.
                                                                                                    loadAnimation(findViewById<ImageView>(R.id.iv_message_chat_bg_anim), animationEraseAnimationDrawable, null)
                                                                                                }
                                                                                            },50)

                                                                                            // Starts the badge at 20% size and 10% opacity, so
                                                                                            // the 350 ms animate() below grows and fades it to
                                                                                            // full size and opacity.
                                                                                            findViewById<ImageView>(R.id.iv_segment_image).scaleX = 0.2f
                                                                                            findViewById<ImageView>(R.id.iv_segment_image).scaleY = 0.2f
                                                                                            findViewById<ImageView>(R.id.iv_segment_image).alpha = 0.1f

                                                                                            // Hides the sweep view that was shown before the
                                                                                            // level-up animation, leaving only the badge.
                                                                                            findViewById<ImageView>(R.id.iv_segment_image_scan).visibility = View.GONE
                                                                                            findViewById<ImageView>(R.id.iv_segment_image).visibility = View.VISIBLE
                                                                                            findViewById<ImageView>(R.id.iv_segment_image).animate()
                                                                                                .scaleX(1f).scaleY(1f).alpha(1f)
                                                                                                .setDuration(350).start()
                                                                                        }
                                                                                    })
                                                                                    // Starts the second pass; its listener, set above,
                                                                                    // runs the rest of the sequence when it ends.
                                                                                    blockDisappear.start()
                                                                                }
                                                                            })
                                                                            // Starts the first shrink; everything after the star
                                                                            // teardown hangs off its end listener.
                                                                            blockDisappear.start()
                                                                        }
                                                                    })

                                                            }
                                                        })

                                                }
                                            })
                                    }
                                })
                        }
                    })






            }
        })

        findViewById<Button>(R.id.btn_down_).setOnClickListener(object : View.OnClickListener{
            // Plays the reverse sequence mostly on fixed timers rather than chained listeners. The
            // sweep starts at once, the erase band at 100 ms and the image swap at 1000 ms. The
            // stars fade in after the 550 ms growth animation ends, plus 50 ms.
            override fun onClick(it: View?) {
                  //先把星星的图片干掉
                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageDrawable(null)
                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageDrawable(null)
                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageDrawable(null)
                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).setImageDrawable(null)
                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4).setImageDrawable(null)

                // Stage image for the swap; it is loaded now and made visible only by the task
                // posted for 1000 ms.
                findViewById<ImageView>(R.id.iv_segment_image_scan_image).load( "http://images.example/ic_dan_6.png")

                //这是是上一次的图
                findViewById<ImageView>(R.id.iv_segment_image).load( "http://images.example/ic_dan_7.png")


                //显示扫描星星
                findViewById<ImageView>(R.id.iv_segment_image_scan).visibility = View.VISIBLE




                // Reuses the level-up drawable shared with btn_up_. The empty listener means
                // nothing waits for its timer, and the later steps depend only on the postDelayed
                // times below.
                loadAnimation(findViewById<ImageView>(R.id.iv_segment_image_scan), animationLevelUpDrawable,
                    object : OnFrameAnimationListener {
                        override fun onEnd() {

                        }
                    })

                //图片的光带向下
                findViewById<ImageView>(R.id.tv_message_chat_scan).postDelayed(object: Runnable{
                    // Restores scale 1 so the scan image is shown at full size whatever scale an
                    // earlier animation left it at. The downward erase band then plays on the band
                    // view.
                    override fun run() {

                        findViewById<ImageView>(R.id.tv_message_chat_scan).scaleY = 1f
                        findViewById<ImageView>(R.id.tv_message_chat_scan).scaleX = 1f
                        //显示光带照片
                        findViewById<ImageView>(R.id.iv_message_chat_bg_anim).visibility = View.VISIBLE
                        loadAnimation(findViewById<ImageView>(R.id.iv_message_chat_bg_anim), animationEraseDownAnimationDrawable, null)

                    }
                },100)

                //照片收起去后替身图片出现
                findViewById<ImageView>(R.id.iv_segment_image_scan_image).postDelayed(object: Runnable{
                    // Runs 1000 ms after the press. It swaps the scan image and hides it with
                    // alpha 0, hides the band, and prepares the stage image at 20% size and
                    // opacity for the 550 ms growth below.
                    override fun run() {

                        findViewById<ImageView>(R.id.tv_message_chat_scan).load( "http://images.example/img_dan_6.png")
                        findViewById<ImageView>(R.id.iv_segment_image_scan_image).alpha = 0.2f
                        findViewById<ImageView>(R.id.iv_segment_image_scan_image).scaleX = 0.2f
                        findViewById<ImageView>(R.id.iv_segment_image_scan_image).scaleY = 0.2f
                        findViewById<ImageView>(R.id.iv_segment_image_scan_image).visibility = View.VISIBLE
                        // Alpha 0 keeps the new scan image hidden until the fade that starts when
                        // the growth animation ends.
                        findViewById<ImageView>(R.id.tv_message_chat_scan).alpha = 0f
                        findViewById<ImageView>(R.id.iv_message_chat_bg_anim).visibility = View.GONE






                        //放大动画
                        val blockDisappear = findViewById<ImageView>(R.id.iv_segment_image_scan_image).animate()
                            .setDuration(550)
                            .scaleX(1f)
                            .alpha(1f)
                            .scaleY(1f)
                        // This listener is stored on iv_segment_image_scan_image's
                        // ViewPropertyAnimator and stays there for later animate() calls on that
                        // view.
                        blockDisappear.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)

                                // Fades the scan image from alpha 0 back to 1 over 550 ms; the
                                // stars are prepared 50 ms after this starts.
                                findViewById<ImageView>(R.id.tv_message_chat_scan).animate()
                                    .setDuration(550)
                                    .alpha(1f).start()
                                findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).postDelayed(object : Runnable{
                                    override fun run() {

                            //显示拉
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).setImageResource(R.drawable.star_default)
                                        // Gives all five stars star_default and, below, drawable
                                        // alpha 0, so they are in place but invisible before
                                        // setImageAlpha fades them in.
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).setImageResource(R.drawable.star_default)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).setImageResource(R.drawable.star_default)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).setImageResource(R.drawable.star_default)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4).setImageResource(R.drawable.star_default)

                                        // The alpha is set on each drawable, not on the view,
                                        // because setImageAlpha ramps drawable alpha from its
                                        // update listener.
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim).drawable.setAlpha(0)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1).drawable.setAlpha(0)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2).drawable.setAlpha(0)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3).drawable.setAlpha(0)
                                        findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4).drawable.setAlpha(0)

                                        val list= mutableListOf<ImageView>(
                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim),
                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_1),
                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_2),
                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_3),
                                            findViewById<ImageView>(R.id.tv_message_chat_dialog_star_anim_4))
                                        // Starts the five fades together; each star's drawable
                                        // climbs from 0 to 255 over 500 ms.
                                        setImageAlpha(list)
                                    }
                                },50)
                            }
                        })
                        blockDisappear.start()

                    }
                },1000)

            }
        })



    }


    /**
     * Fades each view's own drawable from its current alpha to 255 over 500 ms, in parallel, one
     * animator per view. A view without a drawable is skipped. If a view's alpha is already 1,
     * the view fade shows nothing and only the drawable alpha changes.
     */
    fun setImageAlpha(iv:List<ImageView>){
        // Each view gets its own ViewPropertyAnimator and update listener, so the fades run in
        // parallel and independently.
        iv.forEach { image ->
             image.animate().setDuration(500).alpha(1f).setUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                         override fun onAnimationUpdate(it: ValueAnimator) {
                             // animatedValue is the animator's progress from 0 to 1, not the
                             // view's alpha, so the drawable ramps up from 0 whatever alpha it had
                             // before. At 0.5 it becomes (255*0.5).toInt() = 127.
                             val animatedValue = it.animatedValue as Float
                             val drawable = image.drawable ?: return
                             // Skips the update if the view's drawable was cleared
                             // while the fade runs.
                             drawable.alpha = (255*animatedValue).toInt()
                             // Logs at error level on every frame of every view, tagged with the
                             // view's hash code and the computed alpha.
                             Log.e("animatedValue",image.hashCode().toString()+"    "+(255*animatedValue).toInt().toString())
                             image.setImageDrawable(drawable)
                             // Schedules a redraw so the changed drawable alpha appears on screen.
                             image.postInvalidate()
                         }
                     }).start()
        }
    }

    /**
     * vScore 1 plays amin on ivImage1 only. vScore 2 plays it on ivImage1 and then, after its
     * total frame time, hands the same drawable to ivImage2, which must then be non-null or !!
     * throws. Any other value does nothing.
     */
    private fun loadAnimationScore(vScore: Int, ivImage1: ImageView, ivImage2: ImageView?, amin: AnimationDrawable) {
        if (vScore == 1) {
            loadAnimation(ivImage1, amin, null)
        } else if (vScore == 2) {
            loadAnimation(ivImage1, amin, object : OnFrameAnimationListener {
                override fun onEnd() {
                    loadAnimation(ivImage2!!, amin, null)
                }
            })
        }
    }

    /**
     * Sums every frame's duration and posts listener?.onEnd that many milliseconds later, on the
     * looper of the calling thread. For example, 12 frames of 50 ms give 600 ms. The callback is
     * timed rather than tied to the drawable stopping, so a looping animation keeps running after
     * onEnd.
     */
    fun loadAnimation(imageView: ImageView, anim: AnimationDrawable, listener: OnFrameAnimationListener?) {
        // Attached before start() so the running frames are drawn in this view.
        imageView.setImageDrawable(anim)
        anim.start()
        var durationTime = 0
        // 0..numberOfFrames-1 covers every frame index; with zero frames the range is empty,
        // durationTime stays 0 and onEnd is posted with no delay.
        for (i in 0..anim.numberOfFrames-1){
            durationTime += anim.getDuration(i)
        }
        // 是获取当前动画总时常
        val handler = Handler()
        // The post is never cancelled, so onEnd still runs even if the view has been given another
        // drawable in the meantime.
        handler.postDelayed(object : Runnable {
            override fun run() {
                listener?.onEnd()
            }
        }, durationTime.toLong())
    }
}
