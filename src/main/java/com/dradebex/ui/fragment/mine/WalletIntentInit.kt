/*
 * Adds no extras to the intent that opens WalletActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object WalletIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
