/*
 * An RxJava consumer for a successful LaudResultBean result; it ignores the result and only writes
 * a fixed message to the error-level log.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.LaudResultBean
import com.blankj.utilcode.util.LogUtils

import io.reactivex.functions.Consumer

object LikeSuccessConsumer : Consumer<LaudResultBean> {
    override fun accept(it: LaudResultBean) {
        LogUtils.e("比心成功")
    }
}
