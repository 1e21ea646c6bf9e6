/*
 * Adds no extras to the intent that opens CharmActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object CharmIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
