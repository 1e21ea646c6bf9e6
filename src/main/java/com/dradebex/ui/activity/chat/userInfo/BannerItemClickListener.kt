/*
 * Opens the full-screen image browser when a banner image is tapped. It first saves the banner's
 * current page into activity.last_index. It then loads the shared ImageBrowseFragment instance
 * with the image URLs, the activity's URL-to-view map, the tapped position and a lookup callback,
 * and only then starts ImageBrowseActivity.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.view.View
import com.fish.tudou.R
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.stx.xhb.xbanner.XBanner

class BannerItemClickListener(val activity: UserInfoActivity,val imgs: ArrayList<String>) : XBanner.OnItemClickListener {
    override fun onItemClick(banner: XBanner?, model: Any?, v: View?, position: Int) {

        val br_imgs = activity.findViewById(R.id.br_imgs) as XBanner
        activity.last_index = br_imgs.viewPager.currentItem

        // Copies imgs so the fragment holds its own list rather than the caller's.
        val list = arrayListOf<String>()
        imgs.forEach { list.add(it) }
        list.run {
            ImageBrowseFragment.getInstance().list = list
            ImageBrowseFragment.getInstance().setImageViewHashMap(activity.imageViewHashMap)
            ImageBrowseFragment.getInstance().setCurrentPosition(position)
            // Looks up the image view showing the image at the given position
            ImageBrowseFragment.getInstance().currentOutImageView = object : ImageBrowseFragment.OnCurrentOutImageView {
                override fun getOutImageView(position: Int): View? {
                    // For example, position 2 gives list[2]. The result is null if the URL has no
                    // entry or the map is null.
                    val url = list[position]
                    return activity.imageViewHashMap?.get(url)
                }
            }
        }

        val context = activity.context
        // With no context the fragment stays configured, but no browser opens.
        if (context!=null){
            context.startActivity(Intent( activity.context, ImageBrowseActivity::class.java))
        }

    }

}
