/*
 * Pairs a nullable list of subsections with a nullable map from Long keys to score entries.
 */
package com.jaldatix.android.commonlibrary.bean.intimacy

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IntimacyBean(
    var subsections: List<SubsectionsBean>?,

    var toUserintmacy: Map<Long, ListScoreBean>?
) : Parcelable {
}
