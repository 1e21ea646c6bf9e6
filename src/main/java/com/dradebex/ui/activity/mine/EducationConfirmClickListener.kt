/*
 * Confirm for the education picker: calls returnData and then dismisses the activity's options
 * picker; nothing happens if the picker is null.
 */
package com.dradebex.ui.activity.mine

import android.view.View

class EducationConfirmClickListener(private val listener: EducationLayoutListener):View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.optionsPickerView?.returnData()
        listener.activity.optionsPickerView?.dismiss()
    }

}
