/*
 * Renders daily sign-in rows. Each row shows its day number, an optional VIP double badge, a prize
 * image or a no-prize label, and either a claimed tag or a sign-in/make-up button. The owner feeds
 * in state through the setters: the last signed day, the highest day that can still be acted on,
 * and whether today is signed. Only setCurrentSignInDay triggers a rebind, so the other setters
 * should be called before it. convert compares each item's day against the two limits to choose
 * claimed, actionable or hidden, and button taps go to the two callbacks given through
 * setCallBack.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.setTextColor

class SigninAdapter(data: MutableList<SignInListBean>) : BaseQuickAdapter<SignInListBean, BaseViewHolder>(R.layout.user_item_sign, data) {

  // 当前最后签到的天数
  private var mCurrentSignInDay = -1
  // 当前能够签到或补签的天数
  private var mCurrentMaxSignInDay = 11

  /**
   * Picks the button kind for actionable rows: make-up when true, sign-in when false.
   */
  private var isSignInToday = true
  /**
   * Called when the sign-in button is tapped; it stays null until setCallBack runs, and until then
   * taps do nothing.
   */
  private var signInCallBack: (() -> Unit)? = null
  private var mendSignInCallBack: (() -> Unit)? = null

  /**
   * Changes no rows until the next rebind, such as a later setCurrentSignInDay call.
   */
  fun setCurrentMaxSignInDay(max: Int) {
    mCurrentMaxSignInDay = max
  }

  fun setIsSignInToday(b: Boolean) {
    isSignInToday = b
  }

  fun setCurrentSignInDay(day: Int) {
    mCurrentSignInDay = day
    // Redraws every row so the new claimed/actionable split shows at once.
    notifyDataSetChanged()
  }

  fun setCallBack(signIn: () -> Unit, mendSignIn: () -> Unit) {
    signInCallBack = signIn
    mendSignInCallBack = mendSignIn
  }

  override fun convert(helper: BaseViewHolder, item: SignInListBean) {
    val signBottomTag = helper.getView<View>(R.id.sign_tag_bottom)
    // The last row hides its bottom tag and every other row shows it; both branches are needed
    // because view holders are reused.
    if (helper.adapterPosition == data.size - 1) {
      signBottomTag.gone()
    } else {
      signBottomTag.show()
    }
    // 签到或补签按钮
    val signOptRl = helper.getView<RelativeLayout>(R.id.sign_opt_rl)

    // 签到或补签文字
    val signOptTv = helper.getView<TextView>(R.id.sign_opt_tv)

    // 已领取状态
    val signGiftStateTv = helper.getView<TextView>(R.id.sign_gift_state)

    // 签完后
    val signInEndCtl = helper.getView<ConstraintLayout>(R.id.user_item_sign_ctl_2)

    // Example: with mCurrentSignInDay 3 and mCurrentMaxSignInDay 5, days 1–3 get the claimed tag
    // and a dimmed body, days 4–5 get a button, and days 6 and up get neither. With the default of
    // -1, no row with a non-negative day counts as claimed.
    if (item.day <= mCurrentSignInDay) {
      //已领取
      signGiftStateTv.show()
      signOptRl.gone()
      signInEndCtl.alpha = 0.6f
    } else {
      //没有领取
      signGiftStateTv.gone()
      signInEndCtl.alpha = 1f
      if (item.day <= mCurrentMaxSignInDay) {
        //---------------补签按钮---------------
        if (isSignInToday) {
          //今日已签到
          if (helper.adapterPosition == mCurrentSignInDay) {
            // Only the row whose adapter position equals mCurrentSignInDay stays fully opaque and
            // gets a make-up tap handler; the others are dimmed.
            signOptRl.alpha = 1f  // 今日已签的底色不变
            signOptRl.click {  // 可以补签
              mendSignInCallBack?.invoke()
            }
          } else {
            signOptRl.alpha = 0.6f  // 可补底色 0.6f
          }

          setUiForMendSignIn(signOptTv, signOptRl)

        } else {  //----------------签到按钮----------------
          //今日还没有签到
          if (helper.adapterPosition == mCurrentSignInDay) {  // 可以签到
            // The row at position mCurrentSignInDay is the only one given the sign-in style, and
            // its tap calls signInCallBack.
            signOptRl.alpha = 1f
            signOptRl.click {
              signInCallBack?.invoke()
            }

            setUiForSignIn(signOptTv, signOptRl)
          } else {  // 不可以签到
            // Other actionable rows get the make-up look, dimmed, and no tap handler is set here.
            signOptRl.alpha = 0.6f
            setUiForMendSignIn(signOptTv, signOptRl)

          }
        }
        // Shown for any day up to mCurrentMaxSignInDay, whichever button style was chosen above.
        signOptRl.show()
      } else {
        //超过能补签的几天
        signOptRl.gone()
      }
    }

    //天数
    val signDayNumberTv = helper.getView<TextView>(R.id.sign_day_number)
    signDayNumberTv.text = item.day.toString()

    //vip倍数
    val signVipDoubleImg = helper.getView<ImageView>(R.id.sign_vip_double)
    // Only the value 1 shows the VIP badge; any other value hides it.
    if (item.isRedouble == 1) {
      signVipDoubleImg.show()
    } else {
      signVipDoubleImg.gone()
    }
    //礼物数量
    //礼物图标
    val signGiftImg = helper.getView<ImageView>(R.id.sign_gift_image)
    //数量容器
    val signGiftNumberRl = helper.getView<RelativeLayout>(R.id.sign_gift_number_rl)
    //礼物数量
    val signGiftNumberTv = helper.getView<TextView>(R.id.sign_gift_number)
    //无奖品
    val signNoGift = helper.getView<TextView>(R.id.sign_no_gift_tv)

    // A null or empty prize list shows the no-prize label; otherwise only the first prize is
    // drawn.
    if (item.prizeGoods?.isNotEmpty() == true) {

      signGiftImg.load(item.prizeGoods[0].picUrl)

      // The count badge appears only for amounts above 1, so a single prize shows just its image.
      if (item.prizeGoods[0].amount > 1) {
        signGiftNumberRl.show()
        signGiftNumberTv.text = item.prizeGoods[0].amount.toString()
      } else {
        signGiftNumberRl.gone()
      }

      signGiftImg.show()
      signNoGift.gone()
    } else {
      signGiftImg.gone()
      signGiftNumberRl.gone()
      signNoGift.show()
    }

  }

  /**
   * Styles the button as sign-in: orange text, a plain background, and an icon to the left of the
   * text. The bounds must be set because setCompoundDrawables uses the drawable's existing bounds.
   */
  private fun setUiForSignIn(tv: TextView, ctl: RelativeLayout) {
    tv.text = "签到"
    tv.setTextColor(Color.parseColor("#FF8442"))
    ctl.setBackgroundResource(R.drawable.user_shape_ffffff)
    // 从资源文件中获取Drawable
    val drawable = mContext.getDrawable(R.drawable.ic_signin)
    // 设置边界
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    // 将Drawable设置到TextView的左侧
    tv.setCompoundDrawables(drawable, null, null, null)
  }

  private fun setUiForMendSignIn(tv: TextView, ctl: RelativeLayout) {
    tv.text = "补签"
    tv.setTextColor(Color.parseColor("#ffffff"))
    // Clears any sign-in icon a reused view may still carry.
    tv.setCompoundDrawables(null, null, null, null)
    ctl.setBackgroundResource(R.drawable.user_shape_ffffff_storke)
  }

}
