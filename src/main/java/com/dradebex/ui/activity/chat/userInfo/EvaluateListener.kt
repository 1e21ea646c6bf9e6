package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.dradebex.ui.activity.chat.userInfo.evalute.EvaluateActivity

/**
 * Opens the evaluation screen for the viewed user, passing their uid and nickname.
 */
class EvaluateListener(val activity: UserInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // userInfo is a lateinit set with the profile; until then its getter throws and the tap does nothing.
        val info = try { activity.userInfo } catch (e: UninitializedPropertyAccessException) { return }
        val intent = Intent(activity, EvaluateActivity::class.java).apply {
            putExtra("uid", activity.uid)
            putExtra("nick", info.nick)
        }
        // A negative request code means no result is delivered back, so this acts like a plain
        // launch.
        activity.startActivityForResult(intent, -1, null)
    }
}
