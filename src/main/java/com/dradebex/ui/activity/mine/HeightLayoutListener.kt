/*
 * Sets up the custom layout of the activity's height picker: cancel only dismisses it, confirm
 * returns the selection and dismisses, and the title is set to height in cm.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.CustomListener
import com.c4g.ubc.R

class HeightLayoutListener(val activity: InformationActivity): CustomListener {
    override fun customLayout(v: View) {
        v.findViewById<View>(R.id.tv_cancel).setOnClickListener(HeightCancelClickListener(this))
        // The confirm button and title ids come from a different R class than the cancel button
        // id.
        v.findViewById<View>(com.fish.tudou.R.id.tv_sure).also {
            v.findViewById<TextView>(com.fish.tudou.R.id.dialog_title).text = "身高(cm)"
            it.setOnClickListener(HeightConfirmClickListener(this))
        }
    }
}
