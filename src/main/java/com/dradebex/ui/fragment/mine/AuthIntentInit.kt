/*
 * Adds no extras to the intent that opens AuthActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object AuthIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
