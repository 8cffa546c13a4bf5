/*
 * Holds the library's fixed strings, grouped by topic into nested interfaces whose companion
 * objects expose them as StringConstants.Group.NAME without an instance. No logic runs here: the
 * values are identifiers and lookup keys read by other code. Editing a value changes what every
 * reader gets, while renaming a constant breaks compilation of its users.
 */
package com.jaldatix.android.commonlibrary.constants

interface StringConstants {

	interface Provider{
		companion object {
			const val PROVIDER_PATH:String = "com.jaldatix.android.provider"
		}
	}

	/**
	 * 文件上传类型
	 */
	interface UploadType{
		/**
		 * Upload type codes are digit strings, not integers, so any check against them must
		 * compare strings.
		 */
		companion object {
			const val FILE = "0"
			const val MEDIA = "1"
			const val IMAGE = "2"
		}
	}

	/**
	 * 第三方账号类型
	 */
	interface ThirdAccountType{
		companion object {
			const val ACCOUNT_TYPE_QQ = "qq"
			const val ACCOUNT_TYPE_WECHAT = "wechat"
			/**
			 * Unlike the two lowercase identifiers above, this value is Chinese text, so any
			 * comparison against it depends on that exact text.
			 */
			const val ACCOUNT_TYPE_NORMAL = "去绑定"
		}
	}

	interface Bugly{
		companion object {
			/**
			 * Release and debug values come in pairs here and in Im and Push; choosing one per
			 * build type happens outside this interface.
			 */
			const val RELEASE_APP_ID = "YOUR_BUGLY_RELEASE_APP_ID"//Bugly 发行版appid
			const val DEBUG_APP_ID = "YOUR_BUGLY_DEBUG_APP_ID"//Bugly 测试版appid
		}
	}

	interface PlatformId{
		companion object {
			const val WECHAT = "YOUR_WECHAT_APP_ID"
			val QQ = "YOUR_QQ_APP_ID"
		}
	}

	interface VoiceGME{
		companion object {
			const val APP_ID = "YOUR_GME_APP_ID"
			const val KEY = "YOUR_GME_KEY"
		}
	}

	interface Im{
		companion object {
			const val IM_DEBUG_APPKEY = "YOUR_IM_DEBUG_APPKEY"
			const val IM_RELEASE_APPKEY = "YOUR_IM_RELEASE_APPKEY"
		}
	}

	interface Push{
		companion object {
			const val UM_DEBUG_KEY = "YOUR_UM_DEBUG_KEY"
			const val UM_RELEASE_KEY = "YOUR_UM_RELEASE_KEY"

			const val XM_RELEASE_KEY = "YOUR_XM_RELEASE_KEY"
			const val XM_RELEASE_SECRET = "YOUR_XM_RELEASE_SECRET"

			const val HW_RELEASE_KEY = "YOUR_HW_RELEASE_KEY"
			const val HW_RELEASE_SECRET = "YOUR_HW_RELEASE_SECRET"

			const val MZ_RELEASE_KEY = "YOUR_MZ_RELEASE_KEY"
			const val MZ_RELEASE_SECRET = "YOUR_MZ_RELEASE_SECRET"

			const val UM_DEBUG_MESSAGE_SECRET = "YOUR_UM_DEBUG_MESSAGE_SECRET"
			const val UM_RELEASE_MESSAGE_SECRET = "YOUR_UM_RELEASE_MESSAGE_SECRET"
		}
	}

	interface Default{
		companion object {

			/**
			 * The default channel is a digit string; callers that need a number must parse it.
			 */
			const val CHANNEL = "10000"

		}
	}

	interface Web{
		companion object {

			/**
			 * Each Web key's value equals its own name, so the three stay distinct as long as the
			 * names do.
			 */
			const val KEY_URL = "KEY_URL"

			const val KEY_TITLE = "KEY_TITLE"

			const val KEY_SHOW_TITLE = "KEY_SHOW_TITLE"
		}
	}

	interface Mmkv{
		companion object {
			/**
			 * token
			 */
			const val KEY_TOKEN = "JALDATIX_TOKEN"

			/**
			 * Location is split over three keys, so a reader must fetch all three to rebuild one
			 * position.
			 */
			const val KEY_LOCATION_CITYCODE = "KEY_LOCATION_CITYCODE"
			const val KEY_LOCATION_LAT = "KEY_LOCATION_LAT"
			const val KEY_LOCATION_LNG = "KEY_LOCATION_LNG"

			const val KEY_ONLINE_TIME = "KEY_ONLINE_TIME"
			const val KEY_ONLINE_DATE = "KEY_ONLINE_DATE"

			const val KEY_PAY_CONFIRM = "key_pay_confirm"

			/**
			 * 首页版本引导的气泡
			 */
			const val KEY_VERSION_PENDANT_BUBBLE = "key_version_pendant_bubble"


			const val KEY_SHARE_QRCODE_PIC_ANDROID = "key_share_qrcode_pic_android"

			const val KEY_NEED_GUIDE = "KEY_NEED_GUIDE"

			const val KEY_CHANNEL_ID = "KEY_CHANNEL_ID"

			const val KEY_CHANNEL_NAME = "KEY_CHANNEL_NAME"

			const val KEY_HEIGHT_KEYBOARD = "KEY_HEIGHT_KEYBOARD"

			/**
			 * Values do not always match constant names: this one is key_sign_bool and KEY_TOKEN
			 * is JALDATIX_TOKEN, so trace stored entries by value, not by name.
			 */
			const val KEY_SIGN_BOOL_DIALOG = "key_sign_bool"
			const val KEY_SIGN_LAST_TIME_DIALOG = "key_sign_dialog_last_time"

			const val KEY_NEW_USER_SEASON_REWARD = "key_new_user_season_reward"

			/**
			 * 引导领取流量弹框语音使用记录
			 */
			const val KEY_GUIDE_VOICE = "key_guide_voice"
			/**
			 *  引导领取流量弹框心跳信息使用记录
			 */
			const val KEY_GUIDE_HEART_MSG = "key_guide_heart_msg"
			/**
			 * 引导领取流量弹框心跳资料使用记录
			 */
			const val KEY_GUIDE_HEART_INFO = "key_guide_heart_info"

			/**
			 * 引导领取流量弹框时间和地点使用记录
			 */
			const val KEY_GUIDE_TIME_LOCATION = "key_guide_time_location"

			/**
			 * 引导领取流量弹框通知使用记录
			 */
			const val KEY_GUIDE_TIME_NOTICE = "key_guide_time_notice"

			/**
			 * 引导领取流量弹框帐号绑定使用记录
			 */
			const val KEY_GUIDE_ACCOUNT = "key_guide_account"

			/**
			 * 引导领取流量弹框动态操作使用记录
			 */
			const val KEY_GUIDE_DYNAMIC = "key_guide_dynamic"
		}
	}
}
