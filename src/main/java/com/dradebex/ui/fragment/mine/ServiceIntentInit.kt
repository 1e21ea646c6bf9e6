/*
 * Fills the chat intent with a session key from EntityChangeEngine.getSessionKey(1, 1) and a
 * Serializable UserInfo whose id is 1 and whose nick is fixed.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent
import com.dradebex.EntityChangeEngine
import com.dradebex.beans.UserInfo
import java.io.Serializable

internal object ServiceIntentInit : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("chat_session_key", EntityChangeEngine.getSessionKey(1, 1))
        val userInfo: UserInfo = UserInfo()
        userInfo.id = 1
        userInfo.nick = "在线客服"
        intent.putExtra("userInfo", userInfo as Serializable)
    }
}
