/*
 * Opens the user's dynamics screen with the profile as a Serializable extra. It ignores taps until
 * userInfo is set.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.ui.activity.chat.userInfo.dynamic.UserDynamicActivity
import java.io.Serializable

class NewDynamicListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.userInfo==null)return
        val intent = Intent(activity, UserDynamicActivity::class.java).apply {
            putExtra("userInfo",activity.userInfo as Serializable)
        }
        activity.startActivityForResult(intent, -1, null)
    }
}
