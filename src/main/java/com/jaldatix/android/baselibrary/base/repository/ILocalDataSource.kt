/*
 * Marker type that local data sources implement and repository bases accept.
 */
package com.jaldatix.android.baselibrary.base.repository

interface ILocalDataSource
