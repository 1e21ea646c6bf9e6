/*
 * Opens the user's dynamics screen with the profile when any list item is tapped. Position and
 * adapter are ignored, so every item leads to the same screen.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradebex.ui.activity.chat.userInfo.dynamic.UserDynamicActivity
import java.io.Serializable

class ItemClickListener(val activity: UserInfoActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        // No profile loaded yet means there is nothing to pass, so the tap is ignored.
        if (activity.userInfo==null)return
        val intent = Intent(activity, UserDynamicActivity::class.java).apply {
            putExtra("userInfo",activity.userInfo as Serializable)
        }
        activity.startActivityForResult(intent, -1, null)
    }
}
