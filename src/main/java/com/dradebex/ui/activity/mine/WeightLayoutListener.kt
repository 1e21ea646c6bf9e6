/*
 * Sets up the custom layout of the activity's weight picker: cancel only dismisses it, confirm
 * returns the selection and dismisses, and the title is set to weight in kg.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.CustomListener
import com.c4g.ubc.R

class WeightLayoutListener(val activity: InformationActivity): CustomListener {
  override fun customLayout(v: View) {
      v.findViewById<View>(R.id.tv_cancel).setOnClickListener(WeightCancelClickListener(this))
      // The confirm button and title ids come from a different R class than the cancel button id.
      v.findViewById<View>(com.fish.tudou.R.id.tv_sure).also {
          v.findViewById<TextView>(com.fish.tudou.R.id.dialog_title).text = "体重(kg)"
          it.setOnClickListener(WeightConfirmClickListener(this))
      }
  }
}
