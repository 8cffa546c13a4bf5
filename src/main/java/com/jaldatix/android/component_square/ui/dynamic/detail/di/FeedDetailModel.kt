/*
 * Declares a Kodein module for the feed detail screen that pulls in the feed and comment
 * repository modules, then binds a comment adapter and the detail view model; provider bindings
 * build a new object on every request.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.di

import com.jaldatix.android.commonlibrary.repository.di.commentRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.feedCommRepositoryModel
import com.jaldatix.android.component_square.ui.dynamic.detail.adapter.FeedCommentAdapter
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.FeedDetailViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_FEEDDETAIL_TAG = "feedDetailModel"

val feedDetailModel = Kodein.Module(
    KODEIN_MODULE_FEEDDETAIL_TAG,
    false,
    init = {
        import(feedCommRepositoryModel)//仓库1
        import(commentRepositoryModel)//仓库2

        bind<FeedCommentAdapter>() with provider {//评论适配器
            // Each adapter starts with an empty list.
            FeedCommentAdapter(arrayListOf())
        }

        bind<FeedDetailViewModel>() with provider {//Feddetail视图模型
            // The four arguments are resolved by type from this container's bindings.
            FeedDetailViewModel(instance(), instance(), instance(), instance())//依赖注入
        }
    }
)
