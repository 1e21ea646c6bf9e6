/*
 * Puts the value of getUserID() into extra "uid" for UserInfoActivity.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent
import com.dradebex.ex.getUserID

internal object InformationIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("uid", getUserID())
    }
}
