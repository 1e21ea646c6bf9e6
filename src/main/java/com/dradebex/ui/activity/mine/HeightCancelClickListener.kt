package com.dradebex.ui.activity.mine

import android.view.View

class HeightCancelClickListener(private val listener: HeightPickerCustomListener):View.OnClickListener{
    override fun onClick(it: View?) {
        // Closes the shared picker without delivering a choice; does nothing when it is null.
        listener.activity.optionsPickerView?.dismiss()
    }
}
