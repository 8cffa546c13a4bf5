/*
 * A bottom popup for editing a nickname. The constructor inflates the layout, fills the field with
 * the given nickname and wires the back and confirm buttons; confirm passes the field's current
 * text to callBack before dismissing. showPw dims the host activity to 0.7 alpha, shows the popup
 * at the bottom of parent and opens the keyboard after a delay. The dismiss listener restores
 * alpha 1 and hides the keyboard, so dismissing undoes what showPw set up.
 */
package com.jaldatix.android.component_user.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.component_user.R

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class NickNamePopupWindow(
    val context: Activity,
    nickName: String = "",
    callBack: (String) -> Unit
) : PopupWindow(context) {

    init {
        val mInflater = context.layoutInflater
        val contentView = mInflater.inflate(R.layout.user_popup_layout_nick_name, null)
        contentView.findViewById<TextView>(R.id.popup_back_tv).click {
            isFocusable = true
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.popup_confirm_tv).click {
            isFocusable = true
            callBack.invoke(contentView.findViewById<EditText>(R.id.popup_content_et).text.toString())
            dismiss()
        }
        contentView.findViewById<EditText>(R.id.popup_content_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Nickname is limited to 12 characters
                if (s.toString().trim().length > 12) {
                    // When the trimmed text is over 12 characters, the text is cut to its first 12
                    // and the cursor is moved to the end. setText fires this watcher again, and
                    // the shorter text then takes the else branch to update the counter. For
                    // example, typing a 13th character after "abcdefghijkl" cuts the text back to
                    // those 12, and the counter reads 12/12.
                    contentView.findViewById<EditText>(R.id.popup_content_et).setText(s.toString().substring(0, 12))
                    contentView.findViewById<EditText>(R.id.popup_content_et).setSelection(12)
                    context.toast("字数超出限制")
                } else {
                    contentView.findViewById<TextView>(R.id.popup_number_tv).apply {
                        // The counter uses the untrimmed length, so "ab " shows "3/12".
                        text = "${s.toString().length}/12"
                    }
                }
            }
        })
        // This runs after the watcher is attached, so the prefilled nickname also sets the counter
        // and is cut to 12 characters if it is longer.
        contentView.findViewById<EditText>(R.id.popup_content_et).setText(nickName)
        contentView.findViewById<EditText>(R.id.popup_content_et).setSelection(nickName.length)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        contentView.findViewById<EditText>(R.id.popup_content_et).requestFocus()
        isOutsideTouchable = false
        // These settings let the popup take keyboard input and let the window resize while the
        // keyboard is shown.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        val dw = ColorDrawable(0)
        setBackgroundDrawable(dw)
        setOnDismissListener {
            backgroundAlpha(1f)
            hideSoft()
        }
    }


    /**
     * The alpha is set on the activity window's attributes, which dims the whole screen behind the
     * popup; 1f restores it.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.attributes = lp
    }

    fun showPw(parent: View) {
        backgroundAlpha(0.7f)
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        showSoft()

    }

    @SuppressLint("CheckResult")
    private fun showSoft() {
        isFocusable = false
        // The keyboard is toggled 200 ms after the popup is shown, on RxJava's default timer
        // scheduler.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun hideSoft() {
        isFocusable = true
        val imm =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden using the window token of the activity's decor view.
        val v = context.window.peekDecorView()
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }


}
