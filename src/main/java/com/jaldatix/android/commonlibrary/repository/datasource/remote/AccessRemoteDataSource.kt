/*
 * Sends account-binding requests through AccessService for a phone number or a qq/wechat platform
 * account. Every call's Observable is composed with RxGlobalHandleUtil.globalHandle() before it is
 * returned, so callers subscribe to the transformed stream.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.personal.AccessBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.AccessService
import io.reactivex.Observable

class AccessRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    /**
     * The Retrofit service is obtained from the manager once, at construction, and shared by all
     * methods.
     */
    private val accessService = manager.obtainRetrofitService(AccessService::class.java)

    fun bindPhone(phoneNumber: String,verificationCode: String): Observable<Any> {
        // The "sms" type carries the phone number and verification code; the openid and token
        // slots are sent as null.
        return accessService.bindInfo("sms", phoneNumber, verificationCode, null, null)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * @param type  应用平台 <qq,wechat>
     * @param accessToken  功能令牌
     * @param openid  应用平台id
     */
    fun bindPlatform(type: String, accessToken: String, openid: String): Observable<Any> {
        // Only "qq" is checked; any other type, for example "weibo", is sent as "wechat" with the
        // same openid and token.
        return (if (type == "qq") accessService.bindInfo("qq", null, null, openid, accessToken)
        else accessService.bindInfo("wechat", null, null, openid, accessToken))
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * @param type  应用平台 <qq,wechat>
     */
    fun unbindPlatform(type: String): Observable<Any> {
        // As with binding, any type other than "qq" unbinds "wechat".
        return (if (type == "qq") accessService.unbindInfo("qq")
        else accessService.unbindInfo("wechat"))
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 获取绑定列表
     */
    fun getBindList(): Observable<List<AccessBean>> {
        return accessService.getBindList()
                .compose(RxGlobalHandleUtil.globalHandle())
    }
}
