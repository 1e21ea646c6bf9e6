/*
 * Adds no extras to the intent that opens WealthActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object WealthIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
