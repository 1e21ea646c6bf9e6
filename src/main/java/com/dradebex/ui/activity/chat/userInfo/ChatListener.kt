/*
 * Opens the chat screen for this profile's uid, passing the session key and the profile as a
 * Serializable extra. It does nothing while userInfo is null.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.EntityChangeEngine
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import java.io.Serializable

class ChatListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.userInfo==null)return
        val intent = Intent(activity, MessageRecyViewActivity2::class.java).apply {
            putExtra("chat_session_key", EntityChangeEngine.getSessionKey(activity.uid, 1))
            putExtra("userInfo",activity.userInfo as Serializable)
        }
        activity.startActivityForResult(intent, -1, null)
    }
}
