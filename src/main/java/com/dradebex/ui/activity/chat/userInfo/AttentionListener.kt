/*
 * Handles the profile screen's follow button. When the profile says it is already followed
 * (myFollow is 1), the tap opens the chat screen with the profile and an isGift flag. Otherwise it
 * asks the presenter to follow this uid.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.EntityChangeEngine
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import java.io.Serializable

class AttentionListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.userInfo==null)return
        if (activity.userInfo.myFollow==1){
            val intent = Intent(activity, MessageRecyViewActivity2::class.java).apply {
                putExtra("chat_session_key", EntityChangeEngine.getSessionKey(activity.uid, 1))
                putExtra("userInfo",activity.userInfo as Serializable)
                putExtra("isGift",true)
            }
            // A negative request code means no result is returned to this activity.
            activity.startActivityForResult(intent, -1, null)
        }else{
            activity.mPresenter.follow(activity.uid)
        }
    }
}
