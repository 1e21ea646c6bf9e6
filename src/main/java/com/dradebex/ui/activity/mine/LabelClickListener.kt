/*
 * Opens the label dialog: the activity's LabelDialog is created on the first click and reused
 * afterwards, and each time it is given a fresh LabelFinishCallback and the user's current labels.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import com.dradebex.dialog.LabelDialog

/**
 * description：打开标签选择弹窗
 */
class LabelClickListener(val activity: InformationActivity):View.OnClickListener{
    override fun onClick(view: View?) {
        if (activity.dialog == null) {
            activity.dialog = LabelDialog(activity.context)
        }
        activity.dialog!!.setOnCallListener(LabelFinishCallback(this))
        activity.dialog!!.setSelect(activity.userinfo.labels)
        activity.dialog!!.show()
    }
}
