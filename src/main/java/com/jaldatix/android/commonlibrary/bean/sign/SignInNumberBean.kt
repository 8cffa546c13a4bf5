/*
 * Monthly sign-in state; isSignIn is exposed only through the function, yet still takes part in
 * equals, copy and component3.
 */
package com.jaldatix.android.commonlibrary.bean.sign

/**
 * 用户本月签到情况
 * number is the last signed day, currentDay the last day that can still be signed or mended, and
 * isSignIn 1 when today is already signed.
 */
data class SignInNumberBean(
    val number: Int,
    val currentDay: Int,
    private val isSignIn: Int
) {
    fun isSignIn(): Int = isSignIn
}
