/*
 * Adds no extras to the intent that opens MyProfitActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object ProfitIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
