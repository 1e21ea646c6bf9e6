package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent

// Intent initializer that adds no extras
object OnClickRightIntentInit : (Intent) -> Unit {
    /**
     * The body is empty, so any Intent passed here is left as is.
     */
    override fun invoke(intent: Intent) {

    }

}
