/*
 * Holds one nullable token string, which stays null until assigned.
 */
package com.jaldatix.android.commonlibrary.bean.im

class ImBean {
    var token : String? =null
}
