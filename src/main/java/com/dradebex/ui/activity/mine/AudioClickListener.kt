/*
 * Clicking requests record-audio and external storage read and write permissions through
 * AndPermission with request code 0, and hands the outcome to an AudioPermissionListener that
 * holds this listener and its activity.
 */
package com.dradebex.ui.activity.mine

import android.Manifest
import android.view.View
import com.yanzhenjie.permission.AndPermission

class AudioClickListener(val activity: InformationActivity):View.OnClickListener{
    override fun onClick(it: View?) {
        AndPermission.with(activity.context)
                .permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCode(0)
                .callback(AudioPermissionListener(this))
                .start()
    }
}
