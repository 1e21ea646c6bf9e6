/*
 * Adds no extras to the intent that opens InviteActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object InviteIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
