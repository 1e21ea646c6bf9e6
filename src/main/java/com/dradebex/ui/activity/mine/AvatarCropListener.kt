/*
 * Takes the path of the picked avatar image and opens ClipImageActivity with it for a result under
 * REQUEST_CROP_PHOTO; cancelling does nothing.
 */
package com.dradebex.ui.activity.mine

import android.content.Intent
import android.net.Uri
import com.dradebex.ui.activity.ablum.clip.ClipImageActivity
import com.telrovia.demo.ex.SingleImageListener

class AvatarCropListener(private val listener:AvatarClickListener):SingleImageListener{

    override fun onSuccess(path: String) {
        val intent = Intent()
        intent.setClass(listener.activity, ClipImageActivity::class.java)
        intent.putExtra("type", 2)
        // The path is parsed as a Uri and sent as the intent data, so the receiving activity reads
        // it from getData(), not from an extra.
        intent.data = Uri.parse(path)
        listener.activity.startActivityForResult(intent,listener.activity.REQUEST_CROP_PHOTO)
    }
    override fun onCancel(string: String) {

    }

}
