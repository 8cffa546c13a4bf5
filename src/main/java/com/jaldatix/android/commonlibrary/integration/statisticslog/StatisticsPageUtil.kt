/*
 * Maps readable page names to page ids for statistics logging, with both sides read from string
 * resources. init fills two parallel lists from a Context. Each lookup searches one list with
 * indexOf and reads the other list at the same position. The lists live in a process-wide object
 * and start empty, so before init runs every lookup returns its fallback value.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog

import android.content.Context

import com.jaldatix.android.commonlibrary.R

import java.util.ArrayList

object StatisticsPageUtil {
    // Parallel lists: the name at an index belongs to the id at the same index
    private val pageNames: MutableList<String> = ArrayList()
    /**
     * Holds page ids in the same order as pageNames; the pairing exists only by position, so
     * inserting into one list without the other shifts every later mapping.
     */
    private val pageIds: MutableList<String> = ArrayList()

    /**
     * Resolves each resource through the given Context and appends it, so the strings follow that
     * Context's resources. One call leaves 44 names and 44 ids. Nothing is cleared first, so a
     * second call appends another 44 of each; indexOf still finds the first copy.
     */
    fun init(context: Context) {
        // The order of these 44 adds defines the indexes. For example, page_name_main_message is
        // added third and lands at index 2, so it pairs with whatever pageIds holds at index 2.
        pageNames.add(context.getString(R.string.page_name_main_home))
        pageNames.add(context.getString(R.string.page_name_main_square))
        pageNames.add(context.getString(R.string.page_name_main_message))
        pageNames.add(context.getString(R.string.page_name_guide))
        pageNames.add(context.getString(R.string.page_name_web))
        pageNames.add(context.getString(R.string.page_name_gameMatch))
        pageNames.add(context.getString(R.string.page_name_soulMatch))
        pageNames.add(context.getString(R.string.page_name_feedDetail))
        pageNames.add(context.getString(R.string.page_name_feedRelease))
        pageNames.add(context.getString(R.string.page_name_feedCity))
        pageNames.add(context.getString(R.string.page_name_topicDetail))
        pageNames.add(context.getString(R.string.page_name_heartbeat))
        pageNames.add(context.getString(R.string.page_name_myCard))
        pageNames.add(context.getString(R.string.page_name_videoClip))
        pageNames.add(context.getString(R.string.page_name_topicAdd))
        pageNames.add(context.getString(R.string.page_name_chatRoom))
        pageNames.add(context.getString(R.string.page_name_messageContact))
        pageNames.add(context.getString(R.string.page_name_messageNotice))
        pageNames.add(context.getString(R.string.page_name_messageOfficial))
        pageNames.add(context.getString(R.string.page_name_login))
        pageNames.add(context.getString(R.string.page_name_inputPhone))
        pageNames.add(context.getString(R.string.page_name_verify))
        pageNames.add(context.getString(R.string.page_name_completeInformation))
        pageNames.add(context.getString(R.string.page_name_photoChoose))
        pageNames.add(context.getString(R.string.page_name_photoPreview))
        pageNames.add(context.getString(R.string.page_name_photoClip))
        pageNames.add(context.getString(R.string.page_name_accountBinding))
        pageNames.add(context.getString(R.string.page_name_settings))
        pageNames.add(context.getString(R.string.page_name_photoAlbum))
        pageNames.add(context.getString(R.string.page_name_addFriend))
        pageNames.add(context.getString(R.string.page_name_editInformation))
        pageNames.add(context.getString(R.string.page_name_homePage))
        pageNames.add(context.getString(R.string.page_name_messageRemind))
        pageNames.add(context.getString(R.string.page_name_shieldingUser))
        pageNames.add(context.getString(R.string.page_name_feedback))
        pageNames.add(context.getString(R.string.page_name_myWallet))
        pageNames.add(context.getString(R.string.page_name_transactions))
        pageNames.add(context.getString(R.string.page_name_transactionDetails))
        pageNames.add(context.getString(R.string.page_name_intimacy))
        pageNames.add(context.getString(R.string.page_name_paySettings))
        pageNames.add(context.getString(R.string.page_name_mine))
        pageNames.add(context.getString(R.string.page_name_sign))
        pageNames.add(context.getString(R.string.page_name_mall))
        pageNames.add(context.getString(R.string.page_name_game))

        // Must list ids in exactly the order of the names above. Swapping two lines here would
        // silently give two pages each other's ids.
        pageIds.add(context.getString(R.string.page_id_main_home))
        pageIds.add(context.getString(R.string.page_id_main_square))
        pageIds.add(context.getString(R.string.page_id_main_message))
        pageIds.add(context.getString(R.string.page_id_guide))
        pageIds.add(context.getString(R.string.page_id_web))
        pageIds.add(context.getString(R.string.page_id_gameMatch))
        pageIds.add(context.getString(R.string.page_id_soulMatch))
        pageIds.add(context.getString(R.string.page_id_feedDetail))
        pageIds.add(context.getString(R.string.page_id_feedRelease))
        pageIds.add(context.getString(R.string.page_id_feedCity))
        pageIds.add(context.getString(R.string.page_id_topicDetail))
        pageIds.add(context.getString(R.string.page_id_heartbeat))
        pageIds.add(context.getString(R.string.page_id_myCard))
        pageIds.add(context.getString(R.string.page_id_videoClip))
        pageIds.add(context.getString(R.string.page_id_topicAdd))
        pageIds.add(context.getString(R.string.page_id_chatRoom))
        pageIds.add(context.getString(R.string.page_id_messageContact))
        pageIds.add(context.getString(R.string.page_id_messageNotice))
        pageIds.add(context.getString(R.string.page_id_messageOfficial))
        pageIds.add(context.getString(R.string.page_id_login))
        pageIds.add(context.getString(R.string.page_id_inputPhone))
        pageIds.add(context.getString(R.string.page_id_verify))
        pageIds.add(context.getString(R.string.page_id_completeInformation))
        pageIds.add(context.getString(R.string.page_id_photoChoose))
        pageIds.add(context.getString(R.string.page_id_photoPreview))
        pageIds.add(context.getString(R.string.page_id_photoClip))
        pageIds.add(context.getString(R.string.page_id_accountBinding))
        pageIds.add(context.getString(R.string.page_id_settings))
        pageIds.add(context.getString(R.string.page_id_photoAlbum))
        pageIds.add(context.getString(R.string.page_id_addFriend))
        pageIds.add(context.getString(R.string.page_id_editInformation))
        pageIds.add(context.getString(R.string.page_id_homePage))
        pageIds.add(context.getString(R.string.page_id_messageRemind))
        pageIds.add(context.getString(R.string.page_id_shieldingUser))
        pageIds.add(context.getString(R.string.page_id_feedback))
        pageIds.add(context.getString(R.string.page_id_myWallet))
        pageIds.add(context.getString(R.string.page_id_transactions))
        pageIds.add(context.getString(R.string.page_id_transactionDetails))
        pageIds.add(context.getString(R.string.page_id_intimacy))
        pageIds.add(context.getString(R.string.page_id_paySettings))
        pageIds.add(context.getString(R.string.page_id_mine))
        pageIds.add(context.getString(R.string.page_id_sign))
        pageIds.add(context.getString(R.string.page_id_mall))
        pageIds.add(context.getString(R.string.page_id_game))
    }

    /**
     * Returns the id paired with an exact, case-sensitive name match, or "0" when the name is
     * unknown. If two resources resolve to the same name, the first one's id wins.
     */
    fun getPageIdByName(name: String): String {
        val index = pageNames.indexOf(name)
        // indexOf yields -1 for a missing name, which falls outside 0 until size. The check also
        // keeps a name past the end of a shorter pageIds list from throwing. Example: a name at
        // index 2 returns pageIds[2]; an unknown name gives -1 and returns "0".
        return if (index in 0 until pageIds.size) {
            pageIds[index]
        } else {
            "0"
        }
    }

    /**
     * Returns the title unchanged only if it is one of the loaded page names; otherwise it returns
     * the fixed fallback text. No id is involved, so the result is always either the input or that
     * fallback.
     */
    fun getPageNameByTitle(title: String): String {
        // contains uses equals, so a title differing only in spacing or case counts as unknown.
        return if (pageNames.contains(title)) {
            title
        } else {
            "未知页面"
        }
    }

    /**
     * The reverse of getPageIdByName: finds the first matching id and returns the name at that
     * index. It returns the same fallback text as getPageNameByTitle when nothing matches,
     * including before init.
     */
    fun getPageNameById(id: String): String {
        val index = pageIds.indexOf(id)
        // Example: an id found at index 5 returns pageNames[5]; a missing id gives -1 and takes
        // the fallback branch.
        return if (index in 0 until pageNames.size) {
            pageNames[index]
        } else {
            "未知页面"
        }
    }
}
