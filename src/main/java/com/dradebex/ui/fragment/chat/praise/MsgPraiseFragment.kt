/*
 * Shows a paged, pull-to-refresh list of praise notifications, loaded through PraisePresenter for
 * the type passed in the arguments. initData and onRefresh ask for page 1, and the adapter's
 * load-more callback asks for pageNo while mHasMore is set. Results come back through success or
 * fail. Both stop the refresh indicator and update the adapter's load-more state. pageNo and
 * mHasMore hold the paging state, and pageNo moves forward only when a full page arrives.
 */
package com.dradebex.ui.fragment.chat.praise

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.PraiseData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import kotlinx.android.synthetic.main.layout_swipe_refresh.*
import java.util.Date

class MsgPraiseFragment : MVPBaseFragment<PraiseContract.View, PraisePresenter>(), PraiseContract.View {

    override fun getLayoutRes(): Int = R.layout.layout_swipe_refresh

    /**
     * Read once, on first use; arguments must be set by then, because a null bundle makes the cast
     * fail instead of giving 0.
     */
    val type by lazy { arguments?.getInt("type", 0) as Int }
    var pageNo = 1
    var mHasMore = true
    var mAdapter : BaseQuickAdapter<PraiseData, BaseViewHolder> =
        object :BaseQuickAdapter<PraiseData, BaseViewHolder>(R.layout.item_msg_praise){
            override fun convert(holder: BaseViewHolder, item: PraiseData) {
                GlideUtils.loadRound(context,item.avatar,holder.getView(R.id.iv_avatar))
                holder.setText(R.id.tv_name,item.nick)
                    .setText(R.id.tv_time,DateUtil.getTimeDiffDesc(Date(item.updateTime)))
                // Type 0 shows thumbnail as text. Type 1 names a post and any other non-zero type
                // a video, and both show thumbnail as an image.
                if (item.type!=0){
                    holder.setVisible(R.id.img,true)
                        .setVisible(R.id.tv_content,false)
                    GlideUtils.loadAvatar(context,item.thumbnail,holder.getView(R.id.img))
                    holder.setText(R.id.tv_type,"点赞了你的${if (item.type == 1)"动态" else "视频"}")
                }else{
                    holder.setVisible(R.id.img,false)
                        .setVisible(R.id.tv_content,true)
                    holder.setText(R.id.tv_content, item.thumbnail)
                        .setText(R.id.tv_type,"点赞了你的动态")
                }
            }
        }

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        // When mHasMore is false, the footer is ended without a request.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(type, pageNo)
            }else{
                mAdapter.loadMoreEnd(true)
            }
        }, mRecyclerView)
        mAdapter.setEmptyView(R.layout.empty_profit)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Both are reset before the request, so success replaces the list instead of appending to
        // it.
        pageNo = 1
        mHasMore = true
        mPresenter.getData(type, pageNo)
    }

    override fun isRefresh(): Boolean = true

    override fun initData() {
        mPresenter.getData(type, pageNo)
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        // Only a pending load-more is marked failed, so a failed refresh or first load leaves the
        // footer alone.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    override fun success(data: MutableList<PraiseData>) {
        isRefreshing(false)
        if (pageNo==1){
            mAdapter.setNewData(data)
        }else{
            mAdapter.addData(data)
        }
        // 20 is the page size the presenter asks for. For example, 20 items move pageNo from 1 to
        // 2, while 7 items mark the end and stop further loads.
        if (data.size < 20){
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        }else{
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

}
