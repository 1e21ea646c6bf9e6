/*
 * Applies the labels chosen in LabelDialog. A non-empty list is stored on userinfo and shown as
 * tags in the flow layout, while null or empty clears the stored labels and shows the placeholder
 * text. Either way the presenter's updateInfo receives a map whose labels entry is the chosen list
 * or an empty ArrayList.
 */
package com.dradebex.ui.activity.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.dialog.LabelDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * description：选择标签dialog回调
 */
class LabelFinishCallback(private val listener: LabelClickListener):LabelDialog.OnCallListener {
    override fun onFinish(labels: MutableList<String>?) {
        val map = mutableMapOf<String,Any>()
        // Null and empty take the same branch, so updateInfo always gets a list and never null.
        if(labels!=null&&labels.isNotEmpty()){
            listener.activity.userinfo.labels = labels
            listener.activity.findViewById<TagFlowLayout>(R.id.flowlayout).visibility= View.VISIBLE
            listener.activity.findViewById<TagFlowLayout>(R.id.flowlayout).adapter = object : TagAdapter<String>(labels) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    // attachToRoot is false, so the flow layout itself adds the returned TextView.
                    val tv = LayoutInflater.from(parent.context).inflate(R.layout.item_label, listener.activity.findViewById<TagFlowLayout>(R.id.flowlayout), false) as TextView
                    tv.text=s
                    return tv
                }
            }
            listener.activity.findViewById<TextView>(R.id.tv_label_text).text=""
            listener.activity.findViewById<TextView>(R.id.tv_label).visibility=View.GONE
            map["labels"] = labels
        }else{
            listener.activity.findViewById<TextView>(R.id.tv_label_text).text="待完善"
            listener.activity.findViewById<TextView>(R.id.tv_label).visibility=View.VISIBLE
            listener.activity.findViewById<TagFlowLayout>(R.id.flowlayout).visibility= View.GONE
            // A fresh empty list replaces the old one rather than clearing it in place.
            listener.activity.userinfo.labels = ArrayList<String>()
            map["labels"] = ArrayList<String>()
        }
        listener.activity.mPresenter.updateInfo(map)
    }

}
