/*
 * Shows the clip length on tv_audio, for example play_time 15 as "15s".
 */
package com.dradebex.ui.activity.chat.userInfo

import android.widget.TextView
import com.fish.tudou.R

class DownloadSuccessRunnable(val activity: UserInfoActivity) : Runnable {
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_audio).text = "${activity.play_time}s"
    }

}
