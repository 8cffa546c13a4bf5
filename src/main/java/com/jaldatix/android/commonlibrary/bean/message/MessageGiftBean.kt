/*
 * Immutable gift name with its value held as an exact BigDecimal.
 */
package com.jaldatix.android.commonlibrary.bean.message

import java.math.BigDecimal

data class MessageGiftBean(val name :String?,val value:BigDecimal)
