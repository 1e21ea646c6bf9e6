/*
 * Adds no extras to the intent that opens SettingActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent

internal object SettingIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
