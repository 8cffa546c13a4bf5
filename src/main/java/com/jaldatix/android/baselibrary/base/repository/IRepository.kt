package com.jaldatix.android.baselibrary.base.repository

/**
 * 仓库基础接口
 */
interface IRepository
