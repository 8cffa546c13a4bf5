/*
 * Immutable record of one user for a message details list; all six fields are required, non-null
 * and fixed after construction.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class MessageDetailsListBean(val userId: Long,
                                  val userName: String,
                                  val avatarUrl: String,
                                  val gender: Int,
                                  val online: Int,
                                  val relationship: Int/*关系（0：没有关系，1：粉丝，2：关注，3：互关）*/)
