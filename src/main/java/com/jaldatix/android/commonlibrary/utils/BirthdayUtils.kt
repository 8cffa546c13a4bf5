/*
 * Maps an eight-character birth date to the Chinese name of its zodiac sign, reading the month
 * from characters 4 to 5 and the day from characters 6 to 7.
 */
package com.jaldatix.android.commonlibrary.utils

class BirthdayUtils private constructor() {
    companion object {

        /**
         * Returns an empty string for null, any other length, or a month and day in no range, such
         * as month 13; non-digits in those positions make toInt throw. The year is never read:
         * "19990315" gives month 3, day 15, which lands in the second branch.
         */
        fun getConstellation(birthday: String?): String {
            var constellation: String = ""
            if (birthday?.length == 8) {
                val month: Int = birthday.substring(4, 6).toInt()
                val day: Int = birthday.substring(6).toInt()
                // Each branch spans the end of one month and the start of the next, and the day
                // bounds keep the ranges from overlapping, so branch order does not change the
                // result.
                if (month == 1 && day >= 20 || month == 2 && day <= 18) {
                    constellation = "水瓶座"
                } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
                    constellation = "双鱼座"
                } else if (month == 3 && day >= 21 || month == 4 && day <= 19) {
                    constellation = "白羊座"
                } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
                    constellation = "金牛座"
                } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
                    constellation = "双子座"
                } else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
                    constellation = "巨蟹座"
                } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
                    constellation = "狮子座"
                } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
                    constellation = "处女座"
                } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
                    constellation = "天秤座"
                } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
                    constellation = "天蝎座"
                } else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
                    constellation = "射手座"
                } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
                    constellation = "摩羯座"
                }
            }
            return constellation
        }
    }
}
