/*
 * Shows a bottom-anchored dialog for editing a bio, with a length counter, a confirm button that
 * is enabled only while the text differs from the starting bio, and a tappable suggested bio.
 * onCreate sets up the window, inflates the layout, starts observing suggestions from the view
 * model before requesting one, and wires the listeners. The suggestion observer shows, fills or
 * hides the suggestion view, and tapping that view copies its text into the editor. Confirming
 * hands the edited text to the callback and dismisses. showDialog opens the dialog with keyboard
 * focus, and every dismissal hides the keyboard.
 */
package com.jaldatix.android.component_user.ui.widget.info

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.EditTextChangeListener
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.personal.RecommendBioBean
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.info.UserInfoActivity
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.blankj.utilcode.util.KeyboardUtils

/**
 * The activity serves both as the dialog's context and as the lifecycle owner for the suggestion
 * observer.
 */
class BioDialog(val context: UserInfoActivity, val bioStr: String,
                val callBack: ((bioContent: String) -> Unit),
                val userViewModel: UserViewModel) :
        AppCompatDialog(context, R.style.dialog_bottom_menu) {

    /**
     * Stays null until onCreate inflates the layout, so each later use goes through a null-safe
     * let.
     */
    private var rootView: View? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With zero padding, full width and bottom gravity, the content spans the screen width at
        // the bottom, and the plain ColorDrawable replaces the themed background.
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window.attributes = attributes
        window?.setBackgroundDrawable(ColorDrawable())



        rootView = context.inflate(R.layout.user_popup_layout_bio)

        setContentView(rootView)
        // The observer is registered before the first request, so the view model's result has
        // somewhere to land.
        obRecommendBio()
        getRandomRecommendBio()
        rootView?.let {
            it.findViewById<EditText>(R.id.popup_content_et).setText(bioStr)
            // The helper's length is halved for both the cursor and the counter; a result of 20
            // gives cursor 10 and the text "10/30".
            it.findViewById<EditText>(R.id.popup_content_et).setSelection(JaldaTixInputHelper.getRealLength(bioStr) / 2)
            it.findViewById<TextView>(R.id.popup_number_tv).text = "${JaldaTixInputHelper.getRealLength(bioStr) / 2}/30"
            // The editor starts with bioStr, so confirm starts dimmed and unclickable.
            it.findViewById<TextView>(R.id.popup_confirm_tv).isClickable = false
            it.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 0.4F
            it.findViewById<TextView>(R.id.popup_back_tv)?.click {
                hideSoft()
                dismiss()
            }
            it.findViewById<TextView>(R.id.popup_confirm_tv).click {
                // Unchanged text is ignored. Otherwise the keyboard is hidden before the callback
                // runs and the dialog closes.
                if (it.findViewById<EditText>(R.id.popup_content_et).text.toString() != bioStr) {
                    hideSoft()
                    callBack(it.findViewById<EditText>(R.id.popup_content_et).text.toString())
                    dismiss()
                }
            }
            it.findViewById<TextView>(R.id.popup_bio_refresh_tv).click {
                getRandomRecommendBio()
            }
            it.findViewById<TextView>(R.id.popup_bio_tv).click {
                // The editor is cleared before the suggestion is set, and the cursor is then moved
                // to the end of the suggestion.
                it.findViewById<EditText>(R.id.popup_content_et).setText("")
                it.findViewById<EditText>(R.id.popup_content_et).setText(it.findViewById<TextView>(R.id.popup_bio_tv).text)
                it.findViewById<EditText>(R.id.popup_content_et).setSelection(it.findViewById<TextView>(R.id.popup_bio_tv).text.toString().length)
            }
            // A limit of 60 is reported halved, so the counter reads like "12/30".
            JaldaTixInputHelper.wrapCommLimit(it.findViewById<EditText>(R.id.popup_content_et), 60, 0) { hasInputLength, maxLength ->
                it.findViewById<TextView>(R.id.popup_number_tv).text = "${ hasInputLength / 2 }/${ maxLength / 2}"
            }
            it.findViewById<EditText>(R.id.popup_content_et).addTextChangedListener(EditTextChangeListener().apply {
                // This check runs on every edit: typing back to exactly bioStr dims and disables
                // confirm again.
                onTextChanged { s: CharSequence?, start: Int, before: Int, count: Int ->
                    if (s.toString() != bioStr) {
                        it.findViewById<TextView>(R.id.popup_confirm_tv).isClickable = true
                        it.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 1F
                    } else {
                        it.findViewById<TextView>(R.id.popup_confirm_tv).isClickable = false
                        it.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 0.4F
                    }
                }
            })
        }
        // Outside taps are ignored, so the dialog closes only through back, confirm or dismissal
        // from code.
        setCanceledOnTouchOutside(false)
        // Covers every way the dialog can close, including the system back key.
        setOnDismissListener {
            hideSoft()
        }
    }

    fun showDialog() {
        show()
        rootView?.let {
            it.findViewById<EditText?>(R.id.popup_content_et)?.let {
                // The 200 ms delay lets the newly shown window settle before focus and the
                // keyboard are requested.
                it.postDelayed({
                    it.requestFocus()
                    KeyboardUtils.showSoftInput(it)
                }, 200)
            }
        }
    }

    internal fun hideSoft() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden both through the activity window's token and through the editor
        // itself.
        inputMethodManager.hideSoftInputFromWindow(context.window.peekDecorView().windowToken, 0)
        rootView?.let {
            it.findViewById<EditText?>(R.id.popup_content_et)?.let {
                KeyboardUtils.hideSoftInput(it)
            }
        }
    }

    private fun obRecommendBio() {
        // A null bean or null list leaves the view untouched, an empty list hides it, and
        // otherwise the first item's content is shown.
        userViewModel.recommendBioLD.observe(context, { recommendBioBean: BaseListBean<List<RecommendBioBean>>? ->
            recommendBioBean?.list?.let { list ->
                if (list.isNotEmpty()) {
                    rootView?.let {
                        it.findViewById<TextView?>(R.id.popup_bio_tv)?.show()
                    }
                    rootView?.let {
                        it.findViewById<TextView?>(R.id.popup_bio_tv)?.text = list[0].content
                    }
                } else {
                    rootView?.let {
                        it.findViewById<TextView?>(R.id.popup_bio_tv)?.gone()
                    }
                }
            }
        })
    }

    private fun getRandomRecommendBio() {
        // Each call asks for a new suggestion, which arrives through recommendBioLD rather than as
        // a return value.
        userViewModel.getRandomRecommendBio()
    }


}
