/*
 * Acts on the UserPhotoDialog choice for the tapped photo. Delete removes the entry at the
 * holder's layout position; change picks a new image and writes its path into that same position.
 * Each then passes photos back to the adapter.
 */
package com.dradebex.ui.activity.mine

import androidx.recyclerview.widget.RecyclerView
import com.dradebex.dialog.UserPhotoDialog
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.singleImage

class PhotoDialogCallback(private val listener: OnItemTouchListener,private val vh: RecyclerView.ViewHolder?):UserPhotoDialog.OnCallListener {
    override fun onDelete() {
        listener.activity.photos.removeAt(vh?.layoutPosition!!)
        listener.activity.mAdapter.setNewData(listener.activity.photos)

    }
    override fun onChange() {
        listener.activity.singleImage(object : SingleImageListener {
            override fun onSuccess(path: String) {
                // The position is read when the new image arrives, not when the dialog was opened.
                listener.activity.photos[vh?.layoutPosition!!] = path
                listener.activity.mAdapter.setNewData(listener.activity.photos)
            }

            override fun onCancel(string: String) {}

        },true)
    }

}
