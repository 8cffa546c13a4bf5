package com.jaldatix.android.commonlibrary.bean.report

/**
 * 举报结果
 * Built by CSRepository from the request: targetId is the reported user, feed or comment and type
 * is the report type sent to the server (0 user, 1 feed, 2 comment).
 */
data class ReportResultBean(
    val targetId: Long,
    val type: Int
)
