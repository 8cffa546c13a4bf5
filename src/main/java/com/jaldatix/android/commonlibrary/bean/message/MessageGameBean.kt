/*
 * Parcelable game record whose Parcel code is generated by the Parcelize plugin from its six
 * constructor properties.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class MessageGameBean(var gameId :Int, var gameName:String?, var gameCoverUrl:String?,
                      var alias:String?, var download:String?, var iconUrl :String?):Parcelable
