/*
 * Fills in the education picker's custom layout: sets its title and attaches the cancel and
 * confirm click listeners, each built with this listener object, which holds the
 * InformationActivity they act on.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.c4g.ubc.R

class EducationLayoutListener(val activity: InformationActivity):CustomListener {
    /**
     * Wires the picker's custom layout: cancel only dismisses, sure delivers the selection then
     * dismisses.
     */
    override fun customLayout(v: View) {
        val tv_cancel = v.findViewById<View>(R.id.tv_cancel)
        tv_cancel.setOnClickListener(EducationCancelClickListener(this))
        val tv_sure = v.findViewById<View>(com.fish.tudou.R.id.tv_sure)
        val dialog_title = v.findViewById<TextView>(com.fish.tudou.R.id.dialog_title)
        dialog_title.text="学历"
        tv_sure.setOnClickListener(EducationConfirmClickListener(this))
    }

}
