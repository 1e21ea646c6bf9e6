/*
 * Handles the choice made in the publish dialog by starting the video or picture publish screen.
 * Both branches first look in shared preferences for a saved draft. If one exists, they open the
 * screen with that draft instead of starting fresh. The fragment is reached through the click
 * listener that created this object.
 */
package com.dradebex.ui.fragment.dynamic

import android.content.Intent
import com.dradebex.dialog.PublishDialog
import com.dradebex.ui.activity.dynamic.PublishPicActivity
import com.dradebex.ui.activity.dynamic.PublishVideoActivity
import com.dradebex.ui.fragment.dynamic.DynamicFragment.PublishClickListener
import com.dradebex.utils.SPUtils
import com.yanzhenjie.album.AlbumFile
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.video

internal class PublishCallListener( private val clickListener: PublishClickListener):PublishDialog.OnCallListener{
    override fun onPublish(type: Int) {
        when (type) {
            0 -> {
                // A non-empty saved image path counts as a video draft; its saved image and
                // thumbnail paths are passed on unchanged.
                if (!SPUtils.getPreferences(clickListener.fragment.context).getString("video_dynamic_imagePath","").isNullOrEmpty()) {
                    val intent= Intent(clickListener.fragment.activity,PublishVideoActivity::class.java)
                    intent.putExtra("imagePath", SPUtils.getPreferences(clickListener.fragment.context).getString("video_dynamic_imagePath",""))
                    intent.putExtra("thumbnailPath", SPUtils.getPreferences(clickListener.fragment.context).getString("video_dynamic_thumbnailPath",""))
                    clickListener.fragment.startActivity(intent)
                } else {
                    // With no draft, the video picker opens, and the first chosen file's path and
                    // thumbnail path become the extras.
                    clickListener.fragment.activity?.video(object : ImageFileListener {
                        override fun onSuccess(fs: ArrayList<AlbumFile>) {
                            val intent= Intent(clickListener.fragment.activity,PublishVideoActivity::class.java)
                            intent.putExtra("imagePath", fs[0]?.path)
                            intent.putExtra("thumbnailPath", fs[0]?.thumbPath)
                            clickListener.fragment.startActivity(intent)
                        }

                        // Cancelling the picker starts nothing.
                        override fun onCancel(string: String) {

                        }

                    },true)
                }
            }
            1 -> {

                // A picture draft counts if either the saved text or the saved files are
                // non-empty, but only pic_files is put into the intent.
                if(!SPUtils.getPreferences(clickListener.fragment.context).getString("pic_text","").isNullOrEmpty()
                        ||!SPUtils.getPreferences(clickListener.fragment.context).getString("pic_files","").isNullOrEmpty()){
                    val intent= Intent(clickListener.fragment.activity,PublishPicActivity::class.java)
                    intent.putExtra("pic_files", SPUtils.getPreferences(clickListener.fragment.context).getString("pic_files",""))
                    clickListener.fragment.startActivity(intent)
                }else{
                    // A negative request code means no result comes back, so this simply opens an
                    // empty picture publish screen.
                    clickListener.fragment.startActivityForResult(clickListener.fragment.context?.let {
                        Intent(it,
                            PublishPicActivity::class.java)
                    },-1,null)
                }

            }

        }
    }
}
