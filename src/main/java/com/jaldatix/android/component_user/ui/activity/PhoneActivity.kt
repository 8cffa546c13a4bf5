/*
 * Collects a mobile number, formats it as the user types, and opens the verify screen once it
 * passes the mobile-number check. The launcher in the companion stores a bind flag in the intent,
 * initData reads it back, and the next button forwards it along with the space-stripped number.
 * initView must attach the text watcher to the input; the watcher rewrites the field's text and
 * caret and sets the next icon's enabled look.
 */
package com.jaldatix.android.component_user.ui.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.TextWatcherSimple
import com.jaldatix.android.component_user.R
import com.blankj.utilcode.util.RegexUtils

class PhoneActivity : CommActivity() {

    override fun layoutResId(): Int = R.layout.user_activity_phone

    /**
     * Read from the "isBindPhone" extra in initData; stays false when the activity is launched
     * through the one-argument startActivity, which sets no extra.
     */
    private var isBindPhone = false
    override fun isAddKeyboardListener(): Boolean = true

    // Formats the input as "xxx xxxx xxxx" and updates the next button state
    private val watcherSimple = object : TextWatcherSimple() {
        // Rebuilds the text keeping only digits plus a space at positions 3 and 8; e.g. typing a
        // fourth digit turns "1381" into "138 1" and the caret goes to 5 (start 3, plus 1, plus 1
        // more because a space now sits at index start). Setting the text fires this method again,
        // where the text now matches and the else branch updates the next icon.
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            super.onTextChanged(s, start, before, count)
            if (s.isNullOrEmpty().not()) {
                val sb = StringBuilder()
                for (i in 0 until s!!.length) {
                    // A space survives only at index 3 or 8; spaces anywhere else are dropped.
                    if (i == 3 || i == 8 || s[i] != ' ') {
                        sb.append(s[i])
                        if (sb.length == 4 || sb.length == 9) {
                            if (sb[sb.length - 1] != ' ') {
                                sb.insert(sb.length - 1, ' ')
                            }
                        }
                    }
                }

                if (sb.toString() != s.toString()) {
                    // The caret steps past an inserted space when a character was added, and back
                    // over it when one character was removed.
                    var index = start + 1
                    if (sb[start] == ' ') {
                        index = if (before == 0) {
                            index + 1
                        } else {
                            index - 1
                        }
                    } else {
                        if (before == 1) {
                            index -= 1
                        }
                    }
                    findViewById<EditText>(R.id.user_et_phone_num).setText(sb.toString())
                    findViewById<EditText>(R.id.user_et_phone_num).setSelection(index)
                } else {
                    if (RegexUtils.isMobileExact(
                            s.toString().replace(" ", "")
                        )
                    ) {
                        findViewById<ImageView>(R.id.user_iv_phone_next).setImageResource(R.drawable.ic_next)
                    } else {
                        findViewById<ImageView>(R.id.user_iv_phone_next).setImageResource(R.drawable.ic_next_unable)
                    }
                }

            }
        }
    }

    override fun initView() {

        findViewById<ImageView>(R.id.user_iv_phone_back).click {
            finish()
        }

        findViewById<ImageView>(R.id.user_iv_phone_next).click {
            val phoneNumber = findViewById<EditText>(R.id.user_et_phone_num).text.toString().replace(" ","")
            // Both the exact mobile pattern and checkNetWork() must pass; otherwise the tap does
            // nothing.
            if (RegexUtils.isMobileExact(phoneNumber) && checkNetWork()) {
                if (!isBindPhone) {
                    VerifyActivity.startActivity(mContext, phoneNumber, false)
                } else {
                    VerifyActivity.startActivity(mContext, phoneNumber, true)
                }
            }
        }

        findViewById<EditText>(R.id.user_et_phone_num).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
        }

        // Removing before adding keeps a single registration if initView runs more than once.
        findViewById<EditText>(R.id.user_et_phone_num).removeTextChangedListener(watcherSimple)
        findViewById<EditText>(R.id.user_et_phone_num)
            .addTextChangedListener(watcherSimple)
    }

    override fun initData() {
        intent?.let {
            isBindPhone = it.getBooleanExtra("isBindPhone", false)
        }
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PhoneActivity::class.java))
        }

        fun startActivity(
            context: Context,
            isBindPhone: Boolean
        ) {
            val intent = Intent(context, PhoneActivity::class.java)
            intent.putExtra("isBindPhone", isBindPhone)
            context.startActivity(intent)
        }
    }
}
