/*
 * Provides one ObjectBox BoxStore for the container, opened lazily on first injection using
 * BaseApplication.INSTANCE as context, so that instance must be set before any database access.
 */
package com.jaldatix.android.baselibrary.di

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.db.MyObjectBox
import io.objectbox.BoxStore
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

const val KODEIN_MODULE_DATABASE_TAG = "databaseModule"

/**
 * name：Kodein依赖注入框架
 * des：数据库相关
 */
val databaseModule = Kodein.Module(KODEIN_MODULE_DATABASE_TAG) {

    bind<BoxStore>() with singleton { MyObjectBox.builder().androidContext(BaseApplication.INSTANCE).build() }
}
