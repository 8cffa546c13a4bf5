/*
 * Top-level bus key strings, each value being its constant name in lower case.
 */
package com.jaldatix.android.commonlibrary.constants

/**params bus*/
const val  BUS_CUT_IMAGE_PATH="bus_cut_image_path"

/**method bus*/
const val BUS_SAVE_USER_INFO="bus_save_user_info"

const val BUS_UPDATE_TOTAL_UNREAD_COUNT="bus_update_total_unread_count"
