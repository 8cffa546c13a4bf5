/*
 * Shows a grid of games with cover, name and a round progress ring through BaseQuickAdapter.
 * Callers set alias and progress on the adapter, and convert reads both for every row to decide
 * where the ring shows. Only rows whose own alias matches alias can show the ring, so progress for
 * one game reaches one row. Changing these fields has no effect on rows already drawn until they
 * are bound again.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.RoundProgressView
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.utils.QiImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageGameAdapter constructor(data: MutableList<GameBean>?) :
    BaseQuickAdapter<GameBean, BaseViewHolder>(R.layout.message_chat_game_item, data) {

    /**
     * Percentage shown on the matching row; 100 or more hides the ring.
     */
    var progress: Int = 0
    /**
     * Alias of the game whose progress is tracked; empty means none.
     */
    var alias: String = ""

    override fun convert(helper: BaseViewHolder, item: GameBean) {
        val ivMessageChatGameBg = helper.getView<ImageView>(R.id.riv_message_chat_game_bg)
        // The image is requested as a square of half the screen width, a null iconUrl becomes an
        // empty string, and ic_cover is passed for both drawable slots.
        ivMessageChatGameBg.load(
            QiImageUtils.getUri(
                item.iconUrl ?: "",
                ScreenUtils.getScreenWidth() / 2,
                ScreenUtils.getScreenWidth() / 2
            ), R.drawable.ic_cover, R.drawable.ic_cover
        )
        val tvMessageChatGameName = helper.getView<TextView>(R.id.tv_message_chat_game_name)
        tvMessageChatGameName.text = item.gameName
        val rpvMessageChatGameProgress = helper.getView<RoundProgressView>(R.id.rpv_message_chat_game_progress)
        // Empty alias hides the ring. On the row whose alias matches, it shows progress under 100
        // and hides at 100 or more. Rows with other aliases hide it.
        when {
            TextUtils.isEmpty(alias) -> rpvMessageChatGameProgress.visibility = View.GONE
            // TextUtils.equals treats a null item alias as unequal to any non-empty alias, so such
            // rows fall through to the hidden case.
            TextUtils.equals(item.alias, alias) -> when {
                progress < 100 -> {
                    rpvMessageChatGameProgress.visibility = View.VISIBLE
                    rpvMessageChatGameProgress.setProgress(progress)
                }
                else -> rpvMessageChatGameProgress.visibility = View.GONE
            }
            else -> rpvMessageChatGameProgress.visibility = View.GONE
        }
    }
}
