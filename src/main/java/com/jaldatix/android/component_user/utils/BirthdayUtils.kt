/*
 * Maps a birthday string laid out as year, month and day digits (for example 19990120) to the
 * Chinese name of its Western zodiac sign. It returns an empty string when the input is null, is
 * not exactly eight characters long, or has a month outside 1 to 12.
 */
package com.jaldatix.android.component_user.utils

class BirthdayUtils private constructor() {
    companion object {
        fun getConstellation(birthday: String?): String {
            var constellation = ""
            if (birthday != null) {
                // Inputs of any other length skip parsing and keep the empty result; toInt throws
                // NumberFormatException if the month or day characters are not digits, as in
                // 1999ab01.
                if (birthday.length == 8) {
                    val month = birthday.substring(4, 6).toInt()
                    // Each sign covers the end of one month and the start of the next. For
                    // example, 19990120 gives month 1, day 20 and matches the first branch, while
                    // 19990119 falls through to the last branch. Days are not checked against
                    // month length.
                    val day = birthday.substring(6).toInt()

                    //星座的枚举
                    constellation = if ((month == 1 && day >= 20) || month == 2 && day <= 18) {
                        "水瓶座"
                    } else if ((month == 2 && day >= 19) || month == 3 && day <= 20) {
                        "双鱼座"
                    } else if ((month == 3 && day >= 21) || month == 4 && day <= 19) {
                        "白羊座"
                    } else if ((month == 4 && day >= 20) || month == 5 && day <= 20) {
                        "金牛座"
                    } else if ((month == 5 && day >= 21) || month == 6 && day <= 21) {
                        "双子座"
                    } else if ((month == 6 && day >= 22) || month == 7 && day <= 22) {
                        "巨蟹座"
                    } else if ((month == 7 && day >= 23) || month == 8 && day <= 22) {
                        "狮子座"
                    } else if ((month == 8 && day >= 23) || month == 9 && day <= 22) {
                        "处女座"
                    } else if ((month == 9 && day >= 23) || month == 10 && day <= 23) {
                        "天秤座"
                    } else if ((month == 10 && day >= 24) || month == 11 && day <= 22) {
                        "天蝎座"
                    } else if ((month == 11 && day >= 23) || month == 12 && day <= 21) {
                        "射手座"
                    } else if ((month == 12 && day >= 22) || month == 1 && day <= 19) {
                        "摩羯座"
                    } else {
                        ""
                    }
                }
            }
            return constellation
        }
    }
}
