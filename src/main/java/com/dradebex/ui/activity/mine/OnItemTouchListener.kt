/*
 * Handles taps and long presses on the activity's photo grid, whose last photos entry is the add
 * slot. Tapping that slot adds a picked image through PhotoAddListener unless photos has more than
 * six entries; tapping any other item opens the shared UserPhotoDialog with a PhotoDialogCallback
 * for it. Long presses start a drag through the activity's helper.
 */
package com.dradebex.ui.activity.mine

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.dradebex.dialog.UserPhotoDialog
import com.dradebex.ex.toast
import com.dradebex.widget.recyclerview.OnRecyclerItemClickListener
import com.telrovia.demo.ex.singleImage

class OnItemTouchListener(val activity: InformationActivity,recyclerView: RecyclerView):OnRecyclerItemClickListener(recyclerView){
    /**
     * 只有短按点击了item才会触发这个回调
     * @param vh
     */
    override fun onItemClick(vh: RecyclerView.ViewHolder?) {
        if (vh?.layoutPosition == activity.photos.size - 1) {//+号按钮，点击以后打开图片选择弹窗
            if (activity.photos.size>6){
                activity.toast("最多设置6张图片")
                return
            }
            activity.singleImage(PhotoAddListener(this),true)//图片选择
        } else {//已有的数据：删除操作，更换操作
            if(activity.dialog_img==null){
                activity.dialog_img= UserPhotoDialog(activity.context)
            }
            // The callback is replaced on each tap so that it targets this holder.
            activity.dialog_img!!.setOnCallListener(PhotoDialogCallback(this,vh))
            activity.dialog_img!!.show()
        }
    }

    /**
     * 长按才会触发以下回调
     * @param vh
     */
    override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {
        if (vh != null && vh.layoutPosition == activity.photos.size - 1) {//最后一项长按：+号占位不能移动，否则可以移动
            // An empty last entry is the add placeholder, so it is not dragged.
            if(TextUtils.equals(activity.photos[activity.photos.size - 1],""))//底部添加的图片占位
                return
            activity.helper.startDrag(vh)
        }else{
            activity.helper.startDrag(vh!!)
        }
    }
}
