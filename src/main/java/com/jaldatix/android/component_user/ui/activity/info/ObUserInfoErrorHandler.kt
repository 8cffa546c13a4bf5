/*
 * Error callback for a failed load: it shows the activity's scroll title, then switches the
 * personal_msl status layout to its error view.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.component_user.R

internal class ObUserInfoErrorHandler(private val activity: PersonalPageActivity) : Function1<Throwable, Unit> {

    /**
     * The Throwable is never inspected, so every error gets the same handling.
     */
    override fun invoke(it: Throwable) {
        activity.showScrollTitle()
        // Retry loading when the error view is tapped
        activity.findViewById<MultipleStatusLayout>(R.id.personal_msl).showError({ activity.initData() })
    }
}
