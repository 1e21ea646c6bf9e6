/*
 * Adds no extras to the intent that opens LeadActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object LeadIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
