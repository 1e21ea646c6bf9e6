/*
 * Sets extra "type" to 1, which toFollow sends to MyFansActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object FollowTypeInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", 1)
    }
}
