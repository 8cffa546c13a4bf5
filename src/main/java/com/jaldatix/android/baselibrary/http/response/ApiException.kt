/*
 * Exception carrying a server error code, message and field-level error details.
 */
package com.jaldatix.android.baselibrary.http.response

class ApiException(
        var code: Int = 0,
        var msg: String? = null,
        val fields: Map<String, Any>? = null
) : Exception()
