/*
 * Single process-wide holder of login state: the token lives in MMKV, and the user lives in an
 * ObjectBox box fetched from the Kodein container on each access. saveUser and loginOut keep the
 * box at zero or one row, and the user getters read that row afresh on every call.
 */
package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.commonlibrary.global.UserInfoGlobal
import com.tencent.mmkv.MMKV
import io.objectbox.Box
import io.objectbox.BoxStore
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 登录用户的管理类
 * The access token is kept in MMKV and the logged-in user as the only UserBean row in ObjectBox of
 * the running application.
 */
class UserManager private constructor() {

    /**
     * The nested object is initialised on first access, so the instance is created lazily and only
     * once under JVM class-initialisation locking.
     */
    private object Holder {
        val instance = UserManager()
    }

    companion object {
        private const val KEY_TOKEN = "key_user_token"

        /**
         * Kotlin callers use both UserManager.instance and UserManager.getInstance(), Java callers
         * UserManager.Companion.getInstance(); the property getter is renamed so both can exist.
         */
        @get:JvmName("instance")
        val instance: UserManager
            get() = Holder.instance

        fun getInstance(): UserManager = Holder.instance
    }

    private val userBox: Box<UserBean>
        get() = BaseApplication.INSTANCE.kodein.direct.instance<BoxStore>().boxFor(UserBean::class.java)

    fun saveToken(token: String?) {
        if (token == null) {
            // Passing null removes the key, so getToken returns null again.
            MMKV.defaultMMKV().removeValueForKey(KEY_TOKEN)
        } else {
            MMKV.defaultMMKV().encode(KEY_TOKEN, token)
        }
    }

    /**
     * Null when no user has logged in (or after loginOut).
     */
    fun getToken(): String? = MMKV.defaultMMKV().decodeString(KEY_TOKEN, null)

    /**
     * The stored user replaces any earlier one, so the box holds at most one row. Observers of
     * UserInfoGlobal get the new bean.
     */
    fun saveUser(userBean: UserBean) {
        userBox.removeAll()
        userBox.put(userBean)
        UserInfoGlobal.setValue(userBean)
    }

    /**
     * Renamed because the default getter getUserBean would clash with the function of that name
     * below.
     */
    @get:JvmName("userBean")
    val userBean: UserBean?
        get() = userBox.all.firstOrNull()

    fun getUserBean(): UserBean? = userBean

    /**
     * Same getter rename as userBean; this reads the box again on each access.
     */
    @get:JvmName("userID")
    val userID: Long?
        get() = userBean?.userId

    fun getUserID(): Long? = userID

    /**
     * Drops the token and the stored user.
     */
    fun loginOut() {
        saveToken(null)
        userBox.removeAll()
    }
}
