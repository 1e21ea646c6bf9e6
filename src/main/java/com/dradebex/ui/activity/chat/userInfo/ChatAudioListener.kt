/*
 * Opens the chat screen with the user shown on the user-info screen, passing the session key, the
 * user info and isAudio set to true; a click before userInfo is set does nothing.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.EntityChangeEngine
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import java.io.Serializable

class ChatAudioListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.userInfo==null)return
        val intent = Intent(activity, MessageRecyViewActivity2::class.java).apply {
            putExtra("chat_session_key", EntityChangeEngine.getSessionKey(activity.uid, 1))
            putExtra("userInfo",activity.userInfo as Serializable)
            putExtra("isAudio",true)
        }
        // A negative request code asks for no result.
        activity.startActivityForResult(intent, -1, null)
    }
}
