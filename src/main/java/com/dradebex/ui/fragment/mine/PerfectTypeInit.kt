/*
 * Sets extra "type" to 2, which toPerfect sends to MyFansActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object PerfectTypeInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", 2)
    }
}
