/*
 * Shows a paged, pull-to-refresh list of users with voice clips for the fragment's "type"
 * argument. onRefresh resets paging and asks the presenter for page 1, and load-more asks for the
 * current pageNo while mHasMore holds. success replaces or appends rows, and a page under 20 rows
 * ends paging. After each page, every row with an audio URL is downloaded, its leading play time
 * is split from the audio bytes, the audio is saved, and the row is redrawn on the UI thread.
 * Tapping a voice label plays the clip through the shared AudioPlayerHandler, and onPause stops
 * it.
 */
package com.dradebex.ui.fragment.main.chat

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.VideoChatData
import com.dradebex.ex.toast
import com.dradebex.helper.AudioPlayerHandler
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.CommonUtil
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.ThreadUtils
import com.telrovia.demo.ex.setDrawableLeft

class ChatListFragment : MVPBaseFragment<ChatListContract.View, ChatListPresenter>(),
    ChatListContract.View {

    /**
     * Next page to request; it advances only after a full page, so it is still 1 when the first
     * page reaches success.
     */
    var pageNo = 1
    var mHasMore = true

    /**
     * Read from the arguments on first access, defaulting to 0 when the key is absent.
     */
    val type: Int by lazy {
        arguments?.getInt("type", 0) as Int
    }

    var mAdapter: BaseQuickAdapter<VideoChatData, BaseViewHolder> =
        object : BaseQuickAdapter<VideoChatData, BaseViewHolder>(R.layout.item_chat) {
            override fun convert(holder: BaseViewHolder, item: VideoChatData) {
                // The info line shows the age with the 岁 suffix, plus "| location" only when the
                // location is not blank.
                holder.setText(com.whocttech.yujian.R.id.tv_name, item.nick)
                    .setText(R.id.tv_remark, item.signature)
                    .setText(R.id.tv_info, "${item.age}岁 ${if (item.location.isNullOrBlank()) "" else "| ${item.location}"}")
                    .setText(R.id.tv_state, if (item.online == 0) "离线" else "在线")
                // An online value of 0 gets the offline drawable; any other value gets the online
                // one.
                holder.getView<TextView>(R.id.tv_state).setDrawableLeft(if (item.online == 0) R.drawable.num_offline else R.drawable.num_online)
                GlideUtils.loadAvatar(this@ChatListFragment.context, item.avatar, holder.getView(com.whocttech.yujian.R.id.iv_avatar))
                // A row without an audio URL shows "0′" on a different background and gets no
                // click listener.
                if(item.audio.isNullOrBlank()) {
                    holder.getView<TextView>(R.id.tv_voice).setBackgroundResource(R.drawable.corner_4dp_f4f5f5)
                    holder.getView<TextView>(R.id.tv_voice).text = "0′"
                } else {
                    holder.getView<TextView>(R.id.tv_voice).setBackgroundResource(R.drawable.corner_4dp_25d4d0)
                    holder.getView<TextView>(R.id.tv_voice).text = "${item.play_time}′"
                    holder.getView<TextView>(R.id.tv_voice).setOnClickListener {
                            val currentPlayPath = AudioPlayerHandler.getInstance().currentPlayPath
                            // Any clip that is playing is stopped first, so only one clip plays at
                            // a time.
                            if(currentPlayPath != null && AudioPlayerHandler.getInstance().isPlaying) {
                                AudioPlayerHandler.getInstance().stopPlayer()
                                // tapping the clip that is playing only stops it
                                if(currentPlayPath == item.audio_path) return@setOnClickListener
                            }
                            // Playback starts on a new thread after a 200 ms sleep, using the
                            // audio_path that the download step stored on the item.
                            Thread{
                                try {
                                    Thread.sleep(200)
                                    AudioPlayerHandler.getInstance().startPlay(item.audio_path)
                                } catch(e: Exception) {
                                    e.printStackTrace()
                                }
                            }.start()

                    }

                }
            }
        }

    override fun getLayoutRes(): Int = com.c4g.ubc.R.layout.layout_swipe_refresh

    override fun initView() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).setBackgroundColor(Color.parseColor("#FAFAFA"))
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Load-more requests the current pageNo while mHasMore holds; otherwise it ends the
        // footer.
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (mHasMore) {
                    mPresenter?.getData(type, pageNo)
                } else {
                    // 无更多数据了
                    mAdapter.loadMoreEnd(true)
                }
            }
        }, view!!.findViewById<RecyclerView>(R.id.mRecyclerView))


        mAdapter.setEmptyView(R.layout.empty_profit)

        // Opens the tapped row's user profile, passing its id as "uid".
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            startActivityForResult(
                Intent(context, UserInfoActivity::class.java).also {
                    it.putExtra("uid", item.id)
                }, -1
            )
        }
    }

    override fun initData() {
        onRefresh()
    }

    /**
     * Resetting pageNo to 1 makes success replace the list instead of appending to it.
     */
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter?.getData(type, pageNo)
    }

    override fun isRefresh(): Boolean = true

    /**
     * loadMoreFail is called only during a load-more, which leaves the footer able to retry.
     */
    override fun fail(msg: String) {
        isRefreshing(false)
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    override fun success(data: MutableList<VideoChatData>) {
        isRefreshing(false)

        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }

        // A page of 20 rows advances pageNo, for example from 1 to 2. A page of 13 marks the last
        // page and leaves pageNo unchanged, and disableLoadMoreIfNotFullPage hides the footer when
        // the rows don't fill the screen.
        if (data.size < 20) {
            // 没有更多数据了
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
        // the rows as they are now: a refresh or a new page before a download ends changes the list
        val items = mAdapter.data.toList()
        // The downloads run through ThreadUtils, and each finished row is redrawn on the UI
        // thread.
        ThreadUtils.run {
            for (item in items) {
                if(!item.audio.isNullOrBlank()) {
                    DownloadUtil.get().downloadAudio(item.audio, object : DownloadUtil.OnDownloadListener{
                        override fun onDownloadSuccess(savePath: String?) {
                            val stream = FileUtil.getFileContent(savePath)
                            // Fewer than 4 bytes cannot hold the play-time header, so the row gets
                            // an empty path and a time of 0.
                            if (stream.size < 4) {
                                item.audio_path = ""
                                item.play_time = 0
                            } else {
                                // the first 4 bytes hold the play time, the rest is the audio
                                val audioMsgBody = ByteArray(stream.size - 4)
                                val time = ByteArray(4)
                                System.arraycopy(stream, 0, time, 0, 4)
                                System.arraycopy(stream, 4, audioMsgBody, 0, stream.size - 4)
                                item.play_time = CommonUtil.byteArray2int(time)
                                // The audio body is saved under the item id, and the click
                                // listener plays the path kept here.
                                val filePath = FileUtil.saveAudioResourceToFile(audioMsgBody, item.id)

                                item.audio_path = filePath
                            }
                            activity?.runOnUiThread {
                                // -1, a row refreshed away, notifies none
                                mAdapter.notifyItemChanged(mAdapter.data.indexOf(item))
                            }
                        }

                        // Progress is ignored.
                        override fun onDownloading(progress: Int) {
                        }

                        // A failed download leaves audio_path and play_time as they were.
                        override fun onDownloadFailed() {
                        }

                    })
                }

            }
        }

    }

    /**
     * Stops playback whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        AudioPlayerHandler.getInstance().stopPlayer()
    }


}
