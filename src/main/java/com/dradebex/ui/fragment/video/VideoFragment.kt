/*
 * Hosts two video list pages in a view pager with a tab strip, and wires up the publish and search
 * buttons. Each page is created with a different type argument. Publishing reuses a video path
 * saved in preferences when one exists. Otherwise it opens a video picker and forwards the first
 * chosen file and its thumbnail to the publish screen.
 */
package com.dradebex.ui.fragment.video

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseFragment
import com.dradebex.ui.activity.video.search.VideoSearchActivity
import com.dradebex.ui.activity.video.VideoPublishActivity
import com.dradebex.utils.SPUtils
import com.yanzhenjie.album.AlbumFile
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.video

import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment: BaseFragment() {
    // Tab titles, matched by index to the pages added in initView.
    val mTitles = arrayOf("推荐","关注")
    var mFagments: ArrayList<Fragment> = ArrayList()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video
    }

    override fun initView() {
        // Each page gets its type through fragment arguments, so the value survives fragment
        // recreation; the first page uses 0 and the second 2.
        mFagments.add(VideoListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 0)
            }
        })
        mFagments.add(VideoListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 2)
            }
        })

        // childFragmentManager is used because the pages are nested inside this fragment.
        view_pager.adapter = ViewPagerAdapter(childFragmentManager, mFagments)
        table_layout.setViewPager(view_pager, mTitles)
    }

    // Forwards pause to every page. The cast holds because initView only adds VideoListFragment
    // instances. Before initView the list is empty, so nothing happens.
    fun pause() {
        mFagments.forEach {
            (it as VideoListFragment).pause()
        }
    }

    override fun initData() {
        iv_publish.setOnClickListener {
            // A previously saved video is published directly; otherwise one is picked first
            val path = SPUtils.getPreferences(context).getString("video_imagePath","")
            if(!path.isNullOrEmpty()) {
                var intent = Intent(activity, VideoPublishActivity::class.java)
                intent.putExtra("imagePath", SPUtils.getPreferences(context).getString("video_imagePath",""))
                intent.putExtra("thumbnailPath", SPUtils.getPreferences(context).getString("video_thumbnailPath",""))
                startActivity(intent)
            } else {
                activity?.video(object : ImageFileListener {
                    override fun onSuccess(fs: ArrayList<AlbumFile>) {
                        val intent = Intent(activity, VideoPublishActivity::class.java)
                        // Only the first selected file is used.
                        intent.putExtra("imagePath",fs[0]?.path)
                        intent.putExtra("thumbnailPath",fs[0]?.thumbPath)
                        startActivity(intent)
                    }

                    // Cancelling the picker leaves the screen unchanged.
                    override fun onCancel(string: String) {
                    }
                }, true)
            }
        }
        iv_search.setOnClickListener {
            val intent = context?.let { Intent(it, VideoSearchActivity::class.java) }
            startActivityForResult(intent, -1, null)
        }
    }
}
