package com.jaldatix.android.sociallibrary

/**
 * Error codes run 1002 to 1010; they are vars, so callers can reassign them.
 */
object SocialErrorCodeConstants {
    var installedError: Int = 1002//未安装相应的平台
    var loginError: Int = 1003//拉起强登陆失败
    var authError: Int = 1004//授权失败
    var bitmapError: Int = 1005//bitmap为空
    var mediaError: Int = 1006//缺少多媒体资源
    var shareError: Int = 1007//分享失败
    var accessTokenError: Int = 1008//accessTokenError
    var keyError: Int = 1009//初始化无回调参数
    var payError: Int = 1010//支付失败
}
