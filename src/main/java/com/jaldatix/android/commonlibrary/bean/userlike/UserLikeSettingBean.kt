/*
 * Holds an optional gender and an age range whose defaults are the 12 and 35 bounds.
 */
package com.jaldatix.android.commonlibrary.bean.userlike

class UserLikeSettingBean {

    companion object {
        const val SETTING_AGE_MIN = 12

        const val SETTING_AGE_MAX = 35
    }


    var gender: Int? = null

    var minAge: Int = SETTING_AGE_MIN

    var maxAge: Int = SETTING_AGE_MAX


}
