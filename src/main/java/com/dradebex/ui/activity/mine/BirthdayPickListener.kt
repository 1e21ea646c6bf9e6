/*
 * Stores a confirmed birthday on the activity, shows it in tv_date, and sends it with its derived
 * age to the presenter's updateInfo.
 */
package com.dradebex.ui.activity.mine

import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.utils.BirthdayToAgeUtil
import com.dradebex.utils.DateUtil

class BirthdayPickListener(private val listener: DateClickListener):DateUtil.OnDatePickerListener {
    override fun onConfirm(year: Int, month: Int, dayOfMonth: Int) {
        listener.activity.year=year
        listener.activity.month=month
        listener.activity.day=dayOfMonth
        val tv_date = listener.activity.findViewById<TextView>(R.id.tv_date)
        // The date is not zero-padded, so 2001, 3, 7 becomes 2001-3-7, and the same text goes to
        // the view, the map and BirthdayToAge.
        tv_date.text="$year-$month-$dayOfMonth"
        val map= mutableMapOf<String,Any>()
        map["birthday"]="$year-$month-$dayOfMonth"
        map["age"]=BirthdayToAgeUtil.BirthdayToAge("$year-$month-$dayOfMonth")
        listener.activity.mPresenter.updateInfo(map)
    }

    override fun onCancel() {

    }

}
