/*
 * Sorts three kinds of message list in place by time; each comparator treats a null element as
 * tied with the other side rather than throwing.
 */
package com.jaldatix.android.component_message.utils

import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.component_message.ui.official.OfficialMessageBean
import io.rong.imlib.model.Message
import java.util.Collections

/**
 * 以消息时间排序
 */
class SortUtils {

    companion object {


        /**
         * Oldest first by sentTime, so times 300, 100, 200 become 100, 200, 300; the list passed
         * in must be mutable at runtime.
         */
        fun messageAll(miDaList: List<Message>) {
            Collections.sort(miDaList, Comparator { lhs, rhs ->
                if (lhs == null || rhs == null)
                    return@Comparator 0
                // 按照消息发送时间升序
                if (lhs.sentTime > rhs.sentTime) 1 else if (lhs.sentTime < rhs.sentTime) -1 else 0
            })
        }

        /**
         * Newest first: the comparison signs are swapped against messageAll, so a larger
         * msgTimestamp sorts earlier.
         */
        fun offcialMessage(miDaList: List<LatestOfficialMsgBean>) {
            Collections.sort(miDaList, Comparator { lhs, rhs ->
                if (lhs == null || rhs == null)
                    return@Comparator 0
                // 按照消息发送时间降序
                if (lhs.msgTimestamp < rhs.msgTimestamp) 1 else if (lhs.msgTimestamp > rhs.msgTimestamp) -1 else 0
            })
        }

        /**
         * Oldest first by the wrapped bean's msgTimestamp; a null bean counts as a tie, and a
         * non-null bean of any other type fails the cast.
         */
        fun sortQxMessage(miDaList: MutableList<OfficialMessageBean<*>>) {
            miDaList.sortWith(Comparator { lhs, rhs ->
                if (lhs == null || rhs == null || lhs.bean == null || rhs.bean == null)
                    return@Comparator 0
                (
                        if ((lhs.bean as LatestOfficialMsgBean).msgTimestamp > (rhs.bean as LatestOfficialMsgBean).msgTimestamp) 1 else if ((lhs.bean as LatestOfficialMsgBean).msgTimestamp < (rhs.bean as LatestOfficialMsgBean).msgTimestamp) -1 else 0
                        )
            })
        }
    }

}
