/*
 * Shows the emoji from AndroidEmoji in a seven-column grid and turns a tapped cell into the text
 * of that emoji, which it hands to iMessageEmojiListener. The adapter is supplied by a Kodein
 * container that extends commKodein with messageExpressionChatmodel. initView reads view!!, so it
 * must only run once the fragment's view exists.
 */
package com.jaldatix.android.component_message.ui.chat.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.messageExpressionChatmodel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageExpressionAdapter
import com.jaldatix.android.component_message.utils.IMessageEmojiListener
import com.jaldatix.android.component_message.widget.AndroidEmoji
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class MessageExpressionFragment : CommFragment(), KodeinAware {
    private val messageExpressionAdapter: MessageExpressionAdapter by instance()

    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(messageExpressionChatmodel)
    }

    /**
     * Receives the selected emoji text; while it is null, taps on the grid are ignored.
     */
    var iMessageEmojiListener: IMessageEmojiListener? = null

    override fun getContentLayout(): Int = R.layout.message_fragment_expression_message

    override fun initView(root: View?) {
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_message_chat_giving)
        rv.layoutManager = GridLayoutManager(mContext, 7)
        rv.adapter = messageExpressionAdapter
        // Initialised with the activity before the list and codes are read in the lines below.
        AndroidEmoji.init(mActivity)
        messageExpressionAdapter.setNewData(AndroidEmoji.getEmojiList())
        messageExpressionAdapter.setOnItemClickListener { _, _, position ->
            val emojiCode = AndroidEmoji.getEmojiCode(position)
            // A code point above 0xFFFF, such as 0x1F600, becomes a surrogate pair of two chars,
            // while a smaller one gives a single char; the loop joins every char so the listener
            // gets the whole emoji.
            val chars: CharArray = Character.toChars(emojiCode)
            var comment = Character.toString(chars[0])
            for (i in 1 until chars.size) {
                comment += Character.toString(chars[i])
            }
            iMessageEmojiListener?.selectEmojiInfo(comment)
        }
    }

    override fun initData() {
    }

    companion object {
        fun getInstance(): MessageExpressionFragment {
            return MessageExpressionFragment()
        }
    }
}
