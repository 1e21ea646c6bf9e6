/*
 * Adds no extras to the intent that opens TaskActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object TaskIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
