/*
 * Confirms the height picker by having the activity's options picker return its selection, then
 * dismissing it.
 */
package com.dradebex.ui.activity.mine

import android.view.View

class HeightConfirmClickListener(private val layout: HeightLayoutListener) : View.OnClickListener {
    override fun onClick(it: View) {
        with(layout) {
            activity.optionsPickerView?.returnData()
            activity.optionsPickerView?.dismiss()
        }
    }

}
