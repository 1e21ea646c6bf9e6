/*
 * Puts a picked image path at index 0 of photos, which leaves the add slot last, then resets the
 * adapter's data; cancelling does nothing.
 */
package com.dradebex.ui.activity.mine

import com.telrovia.demo.ex.SingleImageListener

class PhotoAddListener(private val listener: OnItemTouchListener):SingleImageListener{
    override fun onSuccess(path: String) {
        listener.activity.photos.add(0,path)
        listener.activity.mAdapter.setNewData(listener.activity.photos)

    }

    override fun onCancel(string: String) {

    }

}
