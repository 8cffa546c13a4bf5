package com.jaldatix.android.commonlibrary.repository.datasource.remote

/**
 * The comment data source under the name commentRepositoryModel binds it by; it is
 * CommentRemoteDataSource itself, which CommentRepository's constructor takes.
 */
typealias CommentDataSource = CommentRemoteDataSource
