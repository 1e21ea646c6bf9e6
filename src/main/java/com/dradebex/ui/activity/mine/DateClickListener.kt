/*
 * Opens a date picker preset to the activity's year, month and day, and reports the choice to
 * BirthdayPickListener.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import com.dradebex.utils.DateUtil

class DateClickListener(val activity: InformationActivity):View.OnClickListener{
    override fun onClick(it: View?) {
        DateUtil.showDatePickerDialog(activity.context,"选择生日",activity.year,activity.month,activity.day, BirthdayPickListener(this))
    }
}
