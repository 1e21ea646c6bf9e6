/*
 * Adds no extras to the intent that opens HelpActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object HelpIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
