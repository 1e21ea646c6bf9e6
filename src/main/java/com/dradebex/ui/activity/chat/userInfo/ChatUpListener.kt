/*
 * Sends the activity's common_word as a text message from the current user to this uid, then opens
 * the chat screen for that uid.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.EntityChangeEngine
import com.dradebex.beans.message.TextMessage
import com.dradebex.ex.getUserID
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import java.io.Serializable

class ChatUpListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.userInfo==null)return
        val message = TextMessage.buildForSend(activity.common_word, getUserID(),activity.uid)
        // The message is handed off before the chat screen starts, so it is already queued when
        // the screen opens.
        IMMessageManager.instance().sendTextForTask(message)
        val intent = Intent(activity, MessageRecyViewActivity2::class.java).apply {
            putExtra("chat_session_key", EntityChangeEngine.getSessionKey(activity.uid, 1))
            putExtra("userInfo",activity.userInfo as Serializable)
        }
        activity.startActivityForResult(intent, -1, null)
    }
}
