package com.jaldatix.android.baselibrary.http.response

/**
 *  status   Int	状态码
 *  message  String	描述
 *  data  obj	对象包体
 *  fields	 Map	字段错误详情
 */
data class BaseResponse<T>(val code: Int,
                           val status: Int,
                           val message: String,
                           val throwType: String,
                           val data: T,
                           val fields: Map<String, Any>)
