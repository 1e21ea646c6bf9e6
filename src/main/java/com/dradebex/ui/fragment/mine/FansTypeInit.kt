/*
 * Sets extra "type" to 0, which toFans sends to MyFansActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object FansTypeInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", 0)
    }
}
