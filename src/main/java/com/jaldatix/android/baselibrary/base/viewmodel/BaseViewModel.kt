/*
 * Open base view model that inherits all lifecycle tracking from LifecycleViewModel.
 */
package com.jaldatix.android.baselibrary.base.viewmodel

open class BaseViewModel : LifecycleViewModel() {

}
