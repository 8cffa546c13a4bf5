/*
 * Shows a dialog where the user types a short text, or taps one of the recommended entries loaded
 * through BioViewModel, and then passes the trimmed text to a publish callback. onCreate sets
 * everything up: it subscribes to the view model's recommendation data, requests a random batch,
 * and turns each received entry into a tappable tag that fills the EditText. A text watcher
 * switches the publish button's clickability and background as the trimmed text goes from empty to
 * non-empty and back. Touches outside the EditText, the close icon, publishing and dismissal all
 * hide the soft keyboard.
 */
package com.jaldatix.android.component_play.weight

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_play.ui.home.viewmodel.BioViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class HomePlayDialog(private val context: CommActivity,private val bioViewModel: BioViewModel)
    : AlertDialog(context, R.style.play_dialog) {

    //确认回调
    private var publishClick: ((String) -> Unit)? = null

    /**
     * Passing null, or no argument, removes the callback, and publishing then only dismisses the
     * dialog.
     */
    fun setPublishClick(click: ((String) -> Unit)? = null) {
        publishClick = click
    }

    /**
     * The dialog receives only touches that no view inside it consumed. Any such touch outside the
     * EditText's screen bounds hides the keyboard, and the event still goes on to the default
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val mX = event.rawX.toInt()
        val mY = event.rawY.toInt()
        if (!isTouchPointInView(this.findViewById<EditText>(R.id.play_dialog_edit),
                mX, mY)) { //如果我们截取到点击事件在这个editText不在的范围内就关闭键盘
            hideSoft()
            LogUtils.e("你麻痹")
        }
        return super.onTouchEvent(event)
    }

    /**
     * 判断触点是否在View的范围内。
     */
    private fun isTouchPointInView(v: View, x: Int, y: Int): Boolean {
        // rawX and rawY are screen coordinates, so the view's bounds come from
        // getLocationOnScreen. All four edges count as inside: for a view at (100,200) that is 300
        // wide and 50 tall, the point (400,250) is inside.
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.measuredWidth
        val bottom = top + v.measuredHeight
        return y >= top && y <= bottom && x >= left && x <= right
    }

    /**
     * description:强制隐藏软盘
     */
    private fun hideSoft(){
        // Hides the keyboard through both the activity's window token and the EditText, so it
        // closes whichever window currently holds the input.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(context.window.decorView.windowToken, 0)
        KeyboardUtils.hideSoftInput(this.findViewById<EditText>(R.id.play_dialog_edit))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the dialog's window take the soft keyboard for the EditText.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.play_home_dialog_yue_wan)
        //加载官方推荐签名
        obRecommendBio()
        // The observer is registered first, so entries from this request are turned into tags.
        getRandomRecommendBio()
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.dialog_play_public).setOnClickListener {
            // Before any typing the button is still clickable, because setOnClickListener makes it
            // so, and this check rejects empty text. Whitespace-only text is blocked by the
            // watcher below instead.
            if(this.findViewById<EditText>(R.id.play_dialog_edit).text.isEmpty()){
                context.toast("你还没有填写内容")
            }else{
                publishClick?.invoke(this.findViewById<EditText>(R.id.play_dialog_edit).text.toString().trim())
                KeyboardUtils.hideSoftInput(this.findViewById<EditText>(R.id.play_dialog_edit))
                dismiss()
            }
        }
        JaldaTixInputHelper.wrapCommLimit(this.findViewById<EditText>(R.id.play_dialog_edit),60,0)
        this.findViewById<EditText>(R.id.play_dialog_edit).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(this@HomePlayDialog.findViewById<EditText>(R.id.play_dialog_edit).text.toString().isNotEmpty()){

                }
                // Trimmed text decides the state, so "   " leaves publishing disabled.
                if(this@HomePlayDialog.findViewById<EditText>(R.id.play_dialog_edit).text.toString().trim().isNotEmpty()){
                    this@HomePlayDialog.findViewById<TextView>(R.id.dialog_play_public).isClickable = true
                    this@HomePlayDialog.findViewById<TextView>(R.id.dialog_play_public).backgroundResource = R.drawable.ic_index_new_public
                }else{
                    this@HomePlayDialog.findViewById<TextView>(R.id.dialog_play_public).isClickable = false
                    this@HomePlayDialog.findViewById<TextView>(R.id.dialog_play_public).backgroundResource = R.drawable.ic_release
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // IME actions deliver no key event
        this.findViewById<EditText>(R.id.play_dialog_edit).setOnEditorActionListener { _, _, event ->
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }

        // Runs on every dismissal, including after publish and close.
        this.setOnDismissListener {
            KeyboardUtils.hideSoftInput(context)
        }
        this.findViewById<ImageView>(R.id.play_dialog_close).click {
            KeyboardUtils.hideSoftInput(this.findViewById<EditText>(R.id.play_dialog_edit))
            dismiss()
        }
    }


    /**
     * 添加标签布局
     */
    private fun addView(bioStr:String){
        // Each call appends one 35dp-tall, single-line tag under the existing ones. A long text is
        // cut off with an ellipsis.
        val tv = TextView(context)
        tv.height = SizeUtils.dp2px(35f)
        tv.backgroundResource = R.drawable.shape_violet_hot_tag
        tv.text = bioStr
        tv.textColor = Color.parseColor("#9B8AE5")
        tv.setPadding(SizeUtils.dp2px(13f), 0, SizeUtils.dp2px(13f), 0)
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.maxLines = 1
        tv.ellipsize = TextUtils.TruncateAt.END
        this.findViewById<LinearLayout>(R.id.dialog_play_bio_ll).addView(tv)
        // Tapping a tag replaces the EditText's text and puts the cursor at the end.
        tv.click {
            this.findViewById<EditText>(R.id.play_dialog_edit).setText(bioStr)
            this.findViewById<EditText>(R.id.play_dialog_edit).setSelection(this.findViewById<EditText>(R.id.play_dialog_edit).text.length)
        }

        // The cast only works after addView, because the LinearLayout assigns the
        // LinearLayout.LayoutParams at that point. Before that, tv.layoutParams is null.
        val lyParams = tv.layoutParams as LinearLayout.LayoutParams
        lyParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        lyParams.setMargins(0, SizeUtils.dp2px(10f),0,0)
        tv.layoutParams = lyParams
    }

    /**
     * 监听签名回包
     * */
    private fun obRecommendBio(){
        // Each successful response appends one tag per list entry. A null response or a null list
        // adds nothing, and earlier tags are never removed.
        bioViewModel.recommendBioLD.observe(context, success = {

            it?.let {
                it.list?.forEach {bio->
                    addView(bio.content)
                }
            }
        })
    }

    /**
     * 获取官方推荐签名
     */
    private fun getRandomRecommendBio(){
        bioViewModel.getRandomRecommendBio()
    }
}
