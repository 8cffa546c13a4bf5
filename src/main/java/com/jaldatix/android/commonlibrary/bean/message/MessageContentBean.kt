/*
 * Wraps a single, non-null, mutable text content string.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class MessageContentBean(var content: String)
