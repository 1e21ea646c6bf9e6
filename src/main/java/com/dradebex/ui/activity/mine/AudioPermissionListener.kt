/*
 * Receives the outcome of the audio permission request: if granted, it opens AudioRecordActivity;
 * if denied, it shows the picture_jurisdiction string as a toast.
 */
package com.dradebex.ui.activity.mine

import android.content.Intent
import com.fish.tudou.R
import com.dradebex.ui.activity.mine.audio.AudioRecordActivity
import com.yanzhenjie.permission.PermissionListener

class AudioPermissionListener(private val listener: AudioClickListener):PermissionListener {
    override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
        val intent = Intent(listener.activity, AudioRecordActivity::class.java)
        // The result returns to the activity's onActivityResult under UPDATE_AUDIO_CODE; the null
        // Bundle passes no launch options.
        listener.activity.startActivityForResult(intent, listener.activity.UPDATE_AUDIO_CODE,null)
    }
    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
        com.dradebex.utils.ToastUtils.showToast(listener.activity.getString(R.string.picture_jurisdiction))
    }
}
