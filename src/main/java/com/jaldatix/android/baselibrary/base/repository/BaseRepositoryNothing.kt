/*
 * Repository base for features that need no data source at all.
 */
package com.jaldatix.android.baselibrary.base.repository

open class BaseRepositoryNothing : IRepository
