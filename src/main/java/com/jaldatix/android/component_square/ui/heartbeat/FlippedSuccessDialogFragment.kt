/*
 * Shows a mutual-match screen from two avatar URLs and a name passed in as arguments, and blurs a
 * view from the host activity behind it. After the first layout pass, initPosition moves the two
 * avatars off screen on opposite sides and puts six star images at two start points. It then
 * slides the avatars back in. When the self avatar's slide ends, starTranslateAnimation slides the
 * stars back to their layout positions, and when the first right star arrives, starAlphaAnimation
 * fades all stars out. Either button removes the fragment at once. The chat button then calls
 * chatClick, and the host hears of every detach through onDetach.
 */
package com.jaldatix.android.component_square.ui.heartbeat

import android.animation.Animator
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_square.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import no.tordelio.blurbehindlib.BlurBehindLayout

class FlippedSuccessDialogFragment : Fragment() {
    /**
     * Called by the chat button after the fragment has been removed. If it is null, the button
     * only dismisses.
     */
    var chatClick: (() -> Unit)? = null

    /**
     * Called from the onDetach override on every detach, whether it comes from a button or from
     * the host.
     */
    var onDetach: (() -> Unit)? = null

    companion object {
        private const val PARAMS_KEY_MYHEAD = "params_key_myHead"
        private const val PARAMS_KEY_OTHERHEAD = "params_key_otherHead"
        private const val PARAMS_KEY_OTHERNAME = "params_key_otherName"

        /**
         * The three strings go into the arguments bundle under the keys above, so they survive
         * re-creation. initView reads them back with the same keys.
         */
        fun newInstance(
            myHead: String,
            otherHead: String,
            otherName: String
        ): FlippedSuccessDialogFragment {
            val fragmentDialogFragment = FlippedSuccessDialogFragment()
            val bundle = Bundle()
            bundle.putString(PARAMS_KEY_MYHEAD, myHead)
            bundle.putString(PARAMS_KEY_OTHERHEAD, otherHead)
            bundle.putString(PARAMS_KEY_OTHERNAME, otherName)
            fragmentDialogFragment.arguments = bundle
            return fragmentDialogFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.square_fragment_flippedsuccess, container, false)
        // The view to blur is looked up in the host activity, not in this fragment's layout, so
        // the activity must contain a view with this id.
        rootView.findViewById<BlurBehindLayout>(R.id.square_flipped_blur)
            .setViewBehind(
                activity?.findViewById(
                    R.id.square_heartBeat_bg
                )
            )

        // initPosition needs the avatars' measured left and right, which are still zero before
        // layout, so it waits for the first global layout. The listener removes itself so that
        // later layout passes do not restart the entrance animation.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                initPosition()
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        initView(rootView)
        return rootView
    }

    /**
     * 初始化View
     */
    private fun initView(view: View) {
        // If the fragment was built without newInstance, arguments is null and all three values
        // are null. Each view then keeps its layout default.
        val myHead = arguments?.getString(PARAMS_KEY_MYHEAD)
        val otherHead = arguments?.getString(PARAMS_KEY_OTHERHEAD)
        val otherName = arguments?.getString(PARAMS_KEY_OTHERNAME)

        myHead?.let {
            view.findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_self).load(it)
        }

        otherHead?.let {
            view.findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_other).load(it)
        }

        // A null name leaves the layout's default text in place.
        otherName?.let {
            view.findViewById<TextView>(R.id.square_dialog_flipped_success_tv_content).text =
                "$it 和你都想认识对方"
        }

        view.findViewById<TextView>(R.id.square_dialog_flipped_success_tv_cancel).click {
            dismissWithCancelAnimation()
        }

        // Removal comes first and chatClick second, so the callback runs after the fragment has
        // left the manager.
        view.findViewById<TextView>(R.id.square_dialog_flipped_success_tv_chat).click {
            dismissWithCancelAnimation()
            chatClick?.invoke()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs after the framework's detach, so the host is told once the fragment is already
        // detached.
        onDetach?.invoke()
    }

    /**
     * 关闭 清除动画 移除宿主
     */
    private fun dismissWithCancelAnimation() {
        // If the view is already gone, clearing is skipped but the removal below still runs.
        view?.run {
            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_self).clearAnimation()
            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_other).clearAnimation()

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right1).clearAnimation()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right2).clearAnimation()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right3).clearAnimation()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left1).clearAnimation()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left2).clearAnimation()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left3).clearAnimation()
        }

        // commitNow carries out the removal before this method returns instead of posting it. The
        // chat handler relies on that when it calls chatClick straight afterwards.
        fragmentManager?.beginTransaction()?.remove(this)?.commitNow()

    }

    /**
     * 初始化星星和头像位置
     */
    private fun initPosition() {
        view?.run {
            val startR = 9f
            val screenW = ScreenUtils.getScreenWidth()
            // The stars start around points 54dp either side of the screen centre, shifted left by
            // startR dp. Example: at width 1080px and density 3, left = 540 - 162 - 27 = 351px,
            // right = 540 + 162 - 27 = 675px, and startY = 165px.
            val startX_left = (screenW / 2f - SizeUtils.dp2px(54f) - SizeUtils.dp2px(startR))
            val startX_right = (screenW / 2f + SizeUtils.dp2px(54f) - SizeUtils.dp2px(startR))
            val startY = SizeUtils.dp2px(55f).toFloat()
            // Setting x and y stores the difference from the layout position as translation. That
            // is why animating translation back to 0 later returns each star to where the layout
            // placed it.
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left1).apply {
                x = startX_left
            }.y = startY

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left2).apply {
                x = startX_left
            }.y = startY

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left3).apply {
                x = startX_left
            }.y = startY


            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right1).apply {
                x = startX_right
            }.y = startY

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right2).apply {
                x = startX_right
            }.y = startY

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right3).apply {
                x = startX_right
            }.y = startY

            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_self).apply {
                // Shifting by -right puts the avatar's right edge at the parent's left edge. For
                // example, right = 300 gives a translation of -300.
                translationX = -(findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_self).right).toFloat()
            }

            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_other).apply {
                // Shifting by screenW - left puts the avatar's left edge at screen width. For
                // example, 1080 - 600 gives a translation of 480.
                translationX = (screenW - findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_other).left).toFloat()
            }

            // Only the self avatar gets a listener. Both avatars share the same duration, so the
            // star phase starts once both slides are about done.
            val atime = 300L
            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_self).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        starTranslateAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}

                })

            findViewById<RoundImageView>(R.id.square_dialog_flipped_success_riv_other).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)
        }

    }

    /**
     * 星星平移出场
     */
    private fun starTranslateAnimation() {
        // Each star is shown just before it moves back from the start point set in initPosition to
        // its layout position.
        val atime = 300L
        view?.run {
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right1).show()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right2).show()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right3).show()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left1).show()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left2).show()
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left3).show()

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right1).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        starAlphaAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}

                })

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right2).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right3).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left1).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left2).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left3).animate()
                .setDuration(atime)
                .translationX(0f)
                .translationY(0f)
        }

    }

    /**
     * 星星透明度淡出
     */
    private fun starAlphaAnimation() {
        // The stars stay in their layout positions and only their alpha drops to 0. No later step
        // restores it.
        val atime = 300L
        view?.run {
            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right1).animate()
                .setDuration(atime)
                .alpha(0f)
                .setListener(null)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right2).animate()
                .setDuration(atime)
                .alpha(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_right3).animate()
                .setDuration(atime)
                .alpha(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left1).animate()
                .setDuration(atime)
                .alpha(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left2).animate()
                .setDuration(atime)
                .alpha(0f)

            findViewById<ImageView>(R.id.square_dialog_flipped_success_iv_star_left3).animate()
                .setDuration(atime)
                .alpha(0f)
        }
    }
}
