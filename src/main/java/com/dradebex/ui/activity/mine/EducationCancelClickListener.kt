/*
 * Cancel for the education picker: dismisses the activity's options picker, if there is one,
 * without returning data.
 */
package com.dradebex.ui.activity.mine

import android.view.View

class EducationCancelClickListener(private val listener: EducationLayoutListener):View.OnClickListener{
    override fun onClick(it: View?) {
        listener.activity.optionsPickerView?.dismiss()
    }
}
