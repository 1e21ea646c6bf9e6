/*
 * Cancels the income picker by dismissing the activity's options picker without returning a
 * selection.
 */
package com.dradebex.ui.activity.mine

import android.view.View

class IncomeCancelClickListener(private val layout: IncomeLayoutListener) : View.OnClickListener {
    override fun onClick(it: View) {
        with(layout) {
            activity.optionsPickerView?.dismiss()
        }
    }

}
