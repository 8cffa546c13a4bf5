/*
 * Shows one mall item in a dialog, lets the user pick a quantity from 1 to 99 and buys it with
 * star diamonds. newInstance puts the item in the arguments. onCreateView inflates the layout,
 * initView wires the quantity field and buttons, and initData reads the item and fills the views.
 * Every quantity change goes through setNumber or the text watcher, and both write price ×
 * quantity into the total view, which the buy click reads back. The buy click runs the
 * star-diamond check, then MallBuyHelper.buyGoods, and reports the result to goodsBuyCallBack.
 */
package com.jaldatix.android.component_mall.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.StarDiamondsUseUtils
import com.jaldatix.android.commonlibrary.integration.mall.GoodsBuyCallBack
import com.jaldatix.android.commonlibrary.integration.mall.MallBuyHelper
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.component_mall.R
import com.blankj.utilcode.util.SizeUtils

import org.jetbrains.anko.isSelectable

/**
 *@description：商城，商品购买弹窗
 **/

class GoodsBuyFragment : DialogFragment() {

    /**
     * Holds the inflated layout; every view lookup goes through it with safe calls, so these
     * lookups do nothing before onCreateView.
     */
    private var rootView: View? = null
    /**
     * Filled from the arguments in initData; until then it is null, and any total computed falls
     * back to 0.
     */
    private var goodsBean: GoodsBean? = null
    /**
     * Set by newInstance; gets onBuySuccess with the bought count, or onBuyFailed with the error,
     * or with null when the user cancels or lacks diamonds.
     */
    var goodsBuyCallBack: GoodsBuyCallBack? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Custom Dialog whose cancel first hides the soft keyboard using the fragment view's
        // window token, skipped when activity or view is null, then cancels as usual.
        return object : Dialog(activity, theme) {
            override fun cancel() {
                if (activity != null && view != null) {
                    val systemService =
                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    systemService.hideSoftInputFromWindow(view!!.windowToken, 0)
                }
                super.cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onCreateDialog, because onCreateDialog passes `theme` to the
        // Dialog it builds.
        setStyle(STYLE_NO_FRAME, R.style.dialog_middle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the layout is inflated into the dialog.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.mall_fragment_goods_buy, container)
        // Order matters: initView calls setNumber("1") while goodsBean is still null, so the total
        // first shows 0; initData then overwrites it with the unit price.
        initView()
        initData()
        return rootView
    }

    private fun initView() {
        // With long click and selection turned off, no text selection or paste menu opens on the
        // quantity field.
        rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.isLongClickable = false
        rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.isSelectable = false
        rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)
            ?.addTextChangedListener(object : TextWatcher {
                // Clamps typed input. Blank text becomes "1". For 150, setNumber("99") runs, and
                // its setText re-enters this watcher with 99, which lands in the in-range branch.
                // In range, reduce is dimmed at 1 and add is dimmed at 99.
                override fun afterTextChanged(s: Editable) {
                    if (s.toString().isBlank()) setNumber("1")
                    else {
                        val num = s.toString().toInt()
                        if (num < 1) {
                            setNumber("1")
                        } else if (num > 99) {
                            setNumber("99")
                        } else {
                            if (num == 1) {
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.isEnabled =
                                    false
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.alpha =
                                    0.5f
                            } else {
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.isEnabled =
                                    true
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.alpha =
                                    1.0f
                            }
                            if (num == 99) {
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.isEnabled =
                                    false
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.alpha = 0.5f
                            } else {
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.isEnabled =
                                    true
                                rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.alpha = 1.0f
                            }
                            // Example: price 20 and num 3 give "60". A missing item or price gives
                            // 0.
                            val total = (goodsBean?.price?.times(num)) ?: 0
                            rootView?.findViewById<TextView>(R.id.mall_buy_goods_tv_diamond_total)
                                ?.text = total.toString()
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        // Called after the watcher is attached, so the watcher also runs for the starting value.
        setNumber("1")

        rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.click {
            // Reads the field, subtracts one and floors at 1. For example, 5 gives 4, and 1 gives
            // 0, which is shown as "1".
            val num =
                (rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.text?.toString()?.toInt() ?: 1) - 1
            setNumber(if (num < 1) "1" else num.toString())
        }
        rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.click {
            // Adds one and caps at 99. For example, 98 gives 99, which disables the add button.
            val num =
                (rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.text?.toString()?.toInt() ?: 1) + 1
            setNumber(if (num > 99) "99" else num.toString())
        }
        rootView?.findViewById<LinearLayout>(R.id.mall_buy_goods_buy)?.click {
            goodsBean?.let {
                val num =
                    rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.text?.toString()?.toInt() ?: 1
                // The amount checked is read back from the total view, which means the displayed
                // price × quantity, not a recomputed value.
                val price =
                    rootView?.findViewById<TextView>(R.id.mall_buy_goods_tv_diamond_total)?.text?.toString()?.toInt()
                        ?: 0
                // The check gets the total and three outcomes: confirm starts the purchase, while
                // cancel and lack of diamonds both report onBuyFailed with a null error.
                activity?.let { activity ->
                    StarDiamondsUseUtils.checkStarDiamondsUseSetting(
                        activity,
                        price,
                        confirmClick = {
                            MallBuyHelper.buyGoods(true, it.id, num, null, { actualBuyNum ->
                                activity.toast("购买成功！")
                                // actualBuyNum comes from the helper's success callback rather
                                // than from num.
                                goodsBuyCallBack?.onBuySuccess(it, actualBuyNum)
                            }, { error ->
                                goodsBuyCallBack?.onBuyFailed(it, error)
                                // ApiException code 325 opens a dialog offering the wallet. Other
                                // codes show the server message when there is one. Any other error
                                // gets a generic failure toast.
                                if (error is ApiException) {
                                    when (error.code) {
                                        // not enough star diamonds
                                        325 -> CommDialog.builder(activity)
                                            .setTitleStr("提示")
                                            .setContentStr("星钻不足，请充值后重试哦~")
                                            .setCancelStr("我再看看")
                                            .setConfirmStr("前往充值")
                                            .setConfirmClick {
                                                UserModule.startWallet(activity)
                                            }
                                            .build()
                                            .show()
                                        else -> error.msg?.let { msg ->
                                            activity.toast(msg)
                                        }
                                    }
                                } else {
                                    activity.toast("购买失败")
                                }
                            })
                        }, cancelClick = {
                            goodsBuyCallBack?.onBuyFailed(it, null)
                        }, starDiamondsLackCallBack = {
                            goodsBuyCallBack?.onBuyFailed(it, null)
                        })
                }
            }
            // Runs right after the check starts, whether or not goodsBean was set. It closes the
            // dialog through the overridden cancel, which also hides the keyboard. The callbacks
            // above use the captured activity and item, not this fragment's views.
            dialog!!.cancel()
        }
    }

    /**
     * numStr must be numeric. setText fires the watcher, and this method then applies the same
     * button and total state itself. It moves the cursor to the end so further typing appends.
     */
    private fun setNumber(numStr: String) {
        rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.setText(numStr)
        rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)
            ?.setSelection(
                rootView?.findViewById<EditText>(R.id.mall_buy_goods_et_number)?.text.toString().length
            )
        val num = numStr.toInt()
        if (num == 1) {
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.isEnabled = false
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.alpha = 0.5f
        } else {
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.isEnabled = true
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_reduce)?.alpha = 1.0f
        }
        if (num == 99) {
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.isEnabled = false
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.alpha = 0.5f
        } else {
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.isEnabled = true
            rootView?.findViewById<ImageView>(R.id.mall_buy_goods_add)?.alpha = 1.0f
        }
        val total = (goodsBean?.price?.times(num)) ?: 0
        rootView?.findViewById<TextView>(R.id.mall_buy_goods_tv_diamond_total)?.text = total.toString()
    }

    private fun initData() {
        arguments?.let {
            // Reads the item stored under the key used by newInstance. Without arguments,
            // goodsBean stays null and the views keep their layout defaults.
            goodsBean = it.getParcelable(PARAMS_KEY_GOODS_BEAN)
        }
        goodsBean?.let { goodsBean ->
            rootView?.let { rootView ->
                goodsBean.picUrl?.let {
                    rootView.findViewById<ImageView>(R.id.mall_buy_goods_image).load(it)
                }
                goodsBean.name?.let {
                    rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_name).text = it
                }
                // Type 1 shows the game name, description and quantity row. Type 3 shows a
                // duration and hides the description and quantity row. Any other type leaves
                // visibility as the layout defines it.
                when (goodsBean.goodsType) {
                    1 -> {
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_game).show()
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_game).text =
                            "适用游戏：${goodsBean.gameName ?: ""}"
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_desc).show()
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_desc).text = "道具描述：${goodsBean.goodsDesc}"
                        rootView.findViewById<LinearLayout>(R.id.mall_buy_goods_ll_number).show()
                    }
                    3 -> {
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_game).show()
                        // A duration of -1 shows the permanent-validity text. Otherwise the number
                        // is followed directly by durationUnitDesc, for example 7 plus that unit
                        // text.
                        if (goodsBean.duration == -1L)
                            rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_game).text = "永久有效"
                        else
                            rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_game).text =
                                "${goodsBean.duration}${goodsBean.durationUnitDesc}"
                        rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_desc).gone()
                        // With the quantity row hidden, the quantity stays at the 1 set by
                        // initView.
                        rootView.findViewById<LinearLayout>(R.id.mall_buy_goods_ll_number).gone()
                    }
                }
                // Quantity is 1 at this point, so the total equals the unit price, for example 30
                // shows "30". A null price shows 0.
                rootView.findViewById<TextView>(R.id.mall_buy_goods_tv_diamond_total).text =
                    (goodsBean.price ?: 0).toString()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to 320dp wide, converted to pixels, with height wrapping its content;
        // the dialog's window is in place by onStart.
        dialog!!.window!!.setLayout(SizeUtils.dp2px(320F), LinearLayout.LayoutParams.WRAP_CONTENT)
        // Tapping outside goes through the overridden cancel, so the keyboard is hidden there too.
        dialog!!.setCanceledOnTouchOutside(true)
    }

    companion object {
        private const val PARAMS_KEY_GOODS_BEAN = "params_key_goods_bean"
        /**
         * The item is put into the arguments Bundle as a Parcelable, while the callback is held
         * only in a field. Callers get a plain DialogFragment to show.
         */
        fun newInstance(
            goodsBean: GoodsBean,
            callBack: GoodsBuyCallBack? = null
        ): DialogFragment {
            return GoodsBuyFragment().apply {
                this.goodsBuyCallBack = callBack
                this.arguments = Bundle().apply {
                    putParcelable(PARAMS_KEY_GOODS_BEAN, goodsBean)
                }
            }
        }
    }
}
