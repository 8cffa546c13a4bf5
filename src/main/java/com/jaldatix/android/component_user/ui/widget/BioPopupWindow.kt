/*
 * Shows a bottom popup for editing a user bio, seeded with bioStr, with a counter, a suggested bio
 * and confirm/back buttons. Suggestions come from userViewModel: the constructor subscribes to
 * recommendBioLD, then requests a random bio, and the refresh button requests another. Tapping the
 * suggestion copies it into the edit field, and confirm hands the field's text to callBack before
 * dismissing. Callers should open it through showPw, which dims the host activity and raises the
 * keyboard; every dismissal restores the dim and hides the keyboard.
 */
package com.jaldatix.android.component_user.ui.widget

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
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.info.UserInfoActivity
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class BioPopupWindow(val context: UserInfoActivity, bioStr: String,
                     val callBack: (String) -> Unit, val userViewModel: UserViewModel
) : PopupWindow(context) {

    init {
        val contentView = context.layoutInflater.inflate(R.layout.user_popup_layout_bio, null)
        setContentView(contentView)

        // The observer is registered before the first request so that the first response also
        // reaches the suggestion label.
        obRecommendBio()

        getRandomRecommendBio()

        contentView.findViewById<TextView>(R.id.popup_back_tv).click {
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.popup_confirm_tv).click {
            callBack(contentView.findViewById<EditText>(R.id.popup_content_et).text.toString())
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.popup_bio_refresh_tv).click {
            getRandomRecommendBio()
        }

        contentView.findViewById<TextView>(R.id.popup_bio_tv).click {
            contentView.findViewById<EditText>(R.id.popup_content_et).setText(contentView.findViewById<TextView>(R.id.popup_bio_tv).text)
        }

        // The counter shows the current length against 30, e.g. 12 typed characters give "12/30";
        // this watcher does not cut the text itself.
        contentView.findViewById<EditText>(R.id.popup_content_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                contentView.findViewById<TextView>(R.id.popup_number_tv).text = s.toString().length.toString() + "/30"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The initial bio is set after the watcher is attached, so the counter already counts it
        // when the popup opens.
        contentView.findViewById<EditText>(R.id.popup_content_et).setText(bioStr)


        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusability together with INPUT_METHOD_NEEDED lets the EditText inside the popup
        // receive keyboard input.
        this.isFocusable = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        this.isOutsideTouchable = false

        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)

        // This listener runs on every dismissal, whether from back, confirm or the system, so
        // dimming and the keyboard are always undone.
        setOnDismissListener {
            backgroundAlpha(1f)
            hideSoft()
        }

    }

    /**
     * Changes the alpha of the whole activity window, not the popup; showPw passes 0.7 and
     * dismissal passes 1.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    fun showPw(parent: View) {
        backgroundAlpha(0.7f)
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0)

        showSoft()
    }

    /**
     * Waits 200 ms before toggling the keyboard so the popup is already on screen when the toggle
     * runs.
     */
    private fun showSoft(){
        Observable.timer(200,TimeUnit.MILLISECONDS)
                .subscribe{
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS)
                }
    }

    /**
     * Uses the activity decor view's window token to hide the keyboard.
     */
    private fun hideSoft(){
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //得到InputMethodManager的实例

        val v = context.window.peekDecorView()
        val ib = v.windowToken
        imm.hideSoftInputFromWindow(ib, 0)
    }

    /**
     * Only the first entry of the returned list is shown; a null result or an empty list leaves
     * the label unchanged.
     */
    private fun obRecommendBio() {
        userViewModel.recommendBioLD.observe(context, {
            if (it != null) {
                val list = it.list
                if (list != null && list.isNotEmpty()) {
                    contentView.findViewById<TextView>(R.id.popup_bio_tv).text = list[0].content
                }
            }
        })
    }

    private fun getRandomRecommendBio() {
        userViewModel.getRandomRecommendBio()
    }

}
