/*
 * Cancels the weight picker by dismissing the activity's options picker without returning a
 * selection.
 */
package com.dradebex.ui.activity.mine

import android.view.View

class WeightCancelClickListener(private val layout: WeightLayoutListener) : View.OnClickListener {
    override fun onClick(it: View) {
        with(layout) {
            activity.optionsPickerView?.dismiss()
        }
    }

}
