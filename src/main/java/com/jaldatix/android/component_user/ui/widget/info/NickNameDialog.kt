/*
 * Shows a bottom-anchored dialog for editing a nickname. It is pre-filled with `str` and passes
 * the edited text to `callBack` only when it differs from `str`. `onCreate` builds the view and
 * wires the input limit, the live counter and the confirm-button state. `showDialog` should be
 * used instead of a bare `show()`, because it also focuses the field and raises the keyboard once
 * the view exists. Every exit path goes through `hideSoft`, including back, confirm and any
 * dismissal.
 */
package com.jaldatix.android.component_user.ui.widget.info

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.view.TextWatcherSimple
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_user.R
import com.blankj.utilcode.util.KeyboardUtils

class NickNameDialog(internal val str: String, private val context: CommActivity, val callBack:(str:String)->Unit)
    : AppCompatDialog(context, R.style.dialog_bottom_menu) {

    /**
     * Assigned only in `onCreate`, which the first `show()` triggers, so it is null until the
     * dialog has been shown.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes: WindowManager.LayoutParams? = window.attributes

        // These settings make the window full width and pin it to the bottom of the screen; the
        // empty `ColorDrawable` leaves only the layout's own background visible.
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window.attributes = attributes

        window.setBackgroundDrawable(ColorDrawable())

        rootView = context.inflate(R.layout.user_popup_layout_nick_name)

        setContentView(rootView)

        rootView?.let{root->
            root.findViewById<EditText>(R.id.popup_content_et).setText(str)
            root.findViewById<EditText>(R.id.popup_content_et).setSelection(str.length)
            // The counter shows half of `getRealLength`, so a real length of 10 reads "5/12".
            root.findViewById<TextView>(R.id.popup_number_tv).text="${JaldaTixInputHelper.getRealLength(str)/2}/12"
            // Confirm starts dimmed and unclickable because the field still equals `str`.
            root.findViewById<TextView>(R.id.popup_confirm_tv).isClickable=false
            root.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 0.4f
            root.findViewById<TextView>(R.id.popup_back_tv)?.click {
                hideSoft()
                dismiss()
            }

            root.findViewById<TextView>(R.id.popup_confirm_tv).click {
                val text=root.findViewById<EditText>(R.id.popup_content_et)
                // This re-check keeps `callBack` from firing with an unchanged nickname, whatever
                // the button's clickable state.
                if (text.text.toString()!=str){
                    callBack(text.text.toString())
                    hideSoft()
                    dismiss()
                }
            }

            // The limit of 24 is halved for display, so the counter's maximum reads 12; going over
            // the limit shows a toast.
            JaldaTixInputHelper.inputLimit(root.findViewById<EditText>(R.id.popup_content_et),
                24,{
                    context.toast("字数超出限制")
                },null,null, mutableListOf("\n"), null,
                    mapOf(Pair('\n',0)), null
                    ) { hasInputLength, maxLength ->
                        root.findViewById<TextView>(R.id.popup_number_tv).text = "${hasInputLength/2}/${maxLength/2}"
                    }

            root.findViewById<EditText>(R.id.popup_content_et).addTextChangedListener(object : TextWatcherSimple(){
                override fun afterTextChanged(s: Editable?) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    // Confirm is enabled only when the text has non-blank content and differs
                    // exactly from `str`. For `str` "abc", the input "abc " enables it, because
                    // the equality check does not trim.
                    if (s?.trim().isNullOrEmpty()|| s.toString()==str){
                        root.findViewById<TextView>(R.id.popup_confirm_tv).isClickable=false
                        root.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 0.4f
                    }else{
                        root.findViewById<TextView>(R.id.popup_confirm_tv).isClickable=true
                        root.findViewById<TextView>(R.id.popup_confirm_tv).alpha = 1.0f
                    }
                }
            })

        }

        // Taps outside the dialog do not close it; only back, confirm or an explicit dismiss do.
        setCanceledOnTouchOutside(false)

        // Hides the keyboard on every dismissal, not only the ones started by the dialog's own
        // buttons.
        setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                hideSoft()
            }

        })

    }

    fun showDialog(){
        show()
        rootView?.let{root->
            root.findViewById<EditText>(R.id.popup_content_et)?.let{
                // The 200 ms delay lets the dialog window attach before the field takes focus and
                // the soft keyboard is requested.
                it.postDelayed({
                    it.requestFocus()
                    KeyboardUtils.showSoftInput(it)

                },200)
            }
        }
    }
    /**
     * Hides the keyboard twice: once through the host activity's window token, and once through
     * the edit field itself.
     */
    internal fun hideSoft() {
        val imm:InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        val v = context.window.decorView;
        imm.hideSoftInputFromWindow(v.windowToken, 0);
        rootView?.let{root->
            root.findViewById<EditText>(R.id.popup_content_et)?.let{
                KeyboardUtils.hideSoftInput(it)
            }
        }

    }
}
