package com.jaldatix.android.baselibrary.base.repository

/**
 * 将根据仓库模式接口隔离原则抽离，远程，本地，和缓存
 */
interface IRemoteDataSource
