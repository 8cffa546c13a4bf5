/*
 * Obtains the instant-messaging token for the current user and logs in with it, retrying failed
 * fetches on a growing timer. getRongcloudToken reuses a token stored on the user bean or requests
 * one from ImRepository, saves it and passes it to ImUtils.loginIm with a fresh iLoginListener.
 * Each failure schedules countDownAddReset, whose timer calls getRongcloudToken again; success
 * cancels the pending timer. The listener clears a rejected token and calls
 * MessageModule.initlogin a bounded number of times.
 */
package com.jaldatix.android.component_message.model

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.global.MainGlobal
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.ImRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.ImRemoteDataSource
import com.jaldatix.android.commonlibrary.utils.BuglyUtils
import com.jaldatix.android.component_message.utils.ILoginListener
import com.jaldatix.android.component_message.utils.ImUtils
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class ImViewModel : BaseViewModel() {

    /**
     * Pending token request; it is disposed once it succeeds or fails.
     */
    private var subscribe: Disposable? = null
    private var imRepository = ImRepository(ImRemoteDataSource())
    /**
     * Pending retry timer; only one is kept, since countDownAddReset and a successful fetch
     * dispose the previous one first.
     */
    private var mTokenRetryTimer: Disposable? = null
    /**
     * Count of failed token fetches in this view model, separate from the listener's own num.
     */
    private var num: Int = 0
    /**
     * Delay in seconds for the next retry; it starts at 3 and grows by THREE after each scheduled
     * retry.
     */
    private var timerCount = 3
    private val THREE = 3

    fun getRongcloudToken() {
        val userBean = UserManager.getInstance().userBean
        if (userBean != null) {
            // Only a missing token triggers a network fetch; a stored one is used as is, and a
            // null user bean does nothing.
            if (userBean.imToken == null) {
                subscribe = imRepository.getRongcloudToken()
                        .subscribe(Consumer { imBean ->
                            if (imBean != null && imBean.token != null) {
                                // The token is saved on the user before login, so later calls take
                                // the stored-token branch.
                                userBean.imToken = (imBean.token)
                                UserManager.getInstance().saveUser(userBean)
                                ImUtils.getInstance().loginIm(imBean.token, iLoginListener())
                                // Cancels any retry timer still pending from an earlier failure.
                                deleteDispose()
                                if (subscribe != null && subscribe?.isDisposed == false) {
                                    subscribe?.dispose()
                                }
                            }
                        }, Consumer { throwable ->
                            if (num == 0 && throwable is ApiException) {
                                // Only the first failure is reported, and only when it is an
                                // ApiException.
                                BuglyUtils.reportIMRegisterFail((throwable as ApiException).msg)
                            }
                            // Retry with a growing delay, at most a few times
                            if (num < 4) {
                                // Uses timerCount before it grows: failures one to four wait 3, 6,
                                // 9 and 12 seconds, and a fifth failure schedules nothing because
                                // num is then 4.
                                countDownAddReset()
                                timerCount += THREE
                            }
                            num++
                            if (subscribe != null && subscribe?.isDisposed == false) {
                                subscribe?.dispose()
                            }

                        })
            } else {
                ImUtils.getInstance().loginIm(userBean.imToken!!, iLoginListener())
            }
        }
    }

    private fun countDownAddReset() {
        deleteDispose()
        // Emits a single tick after timerCount seconds, which re-enters getRongcloudToken; if a
        // token was stored meanwhile, that call logs in directly instead of fetching.
        mTokenRetryTimer = Flowable.timer(
            timerCount.toLong(),
            TimeUnit.SECONDS
        ).onBackpressureLatest().compose(SchedulersUtil.applyFlowableSchedulers())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long?) {
                        getRongcloudToken()
                    }
                })
    }

    private fun deleteDispose() {
        if (mTokenRetryTimer != null && mTokenRetryTimer?.isDisposed == false) {
            mTokenRetryTimer?.dispose()
        }
    }

    /**
     * A new instance is created for each loginIm call; the num counter is shared by all
     * instances and resets on a successful login.
     */
    private class iLoginListener : ILoginListener {
        companion object {
            private var num = 0
        }
        override fun onSuccess(token: String?) {
            num = 0

        }

        override fun onError(errorCode: Int) {
            // Only this error code is handled, and only while MainGlobal.isMain() is true, by
            // posting 2 to MessageNumberGlobal.
            if (errorCode == 31009) {
                if (MainGlobal.isMain()){
                    MessageNumberGlobal.setValue(2)
                }
            }
        }

        override fun onTokenIncorrect() {
            var user = UserManager.getInstance().userBean
            if (user != null) {
                // Clearing and saving the token makes the next getRongcloudToken call fetch a new
                // one instead of reusing the rejected one.
                user.imToken = (null)
                UserManager.getInstance().saveUser(user);
                // initlogin runs only on the first four rejections (num 0 to 3); num keeps
                // counting after that until onSuccess resets it.
                if (num < 4) {
                    MessageModule.initlogin(BaseApplication.INSTANCE)
                }
                num++
            }
            LogUtils.e("message=token失效")
        }


    }
}
