/*
 * Lists one user's reviews of one type, loading them a page at a time. Both the first load and
 * pull-to-refresh reset to page 1 and ask the presenter for data, while load-more asks for the
 * current pageNo. success replaces the list for page 1 and appends for later pages. A page shorter
 * than 20 items ends paging; a full page moves pageNo forward. fail stops the spinner and marks a
 * running load-more as failed.
 */
package com.dradebex.ui.activity.chat.userInfo.evalute

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.UserEvaluate
import com.dradebex.beans.UserEvaluateBean
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import kotlinx.android.synthetic.main.fragment_evaluate.*
import java.util.Date

class EvaluateListFragment : MVPBaseFragment<EvaluateContract.View, EvaluatePresenter>(), EvaluateContract.View {
    /**
     * Arguments must be set before first access: with no bundle the cast of null to Int throws.
     */
    val type : Int by lazy {
        arguments?.getInt("type",1) as Int
    }
    val uid : Int by lazy {
        arguments?.getInt("uid",0) as Int
    }

    var pageNo = 1
    var mHasMore = true

    override fun getLayoutRes(): Int {
        return R.layout.fragment_evaluate
    }

    override fun initView() {
        // Any other type leaves the header icon and label unchanged.
        when (type) {
            1 -> {
                img.setImageResource(R.mipmap.icon_good_evaluate)
                text.text = "好评率"
            }
            0 -> {
                img.setImageResource(R.mipmap.icon_bad_evaluate)
                text.text = "差评率"
            }
        }
        with(mRecyclerView){
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            // 关闭刷新时的闪烁
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // mHasMore turns false after a short page, so no further request is sent.
                if (!mHasMore) {
                    mAdapter.loadMoreEnd(true)
                } else {
                    mPresenter.getData(uid, type, pageNo)
                }
            }
        }, mRecyclerView)
        mAdapter.setEmptyView(R.layout.empty_profit)
    }

    override fun initData() {
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Resetting pageNo before the request makes success treat the reply as the first page and
        // replace the list.
        pageNo = 1
        mHasMore = true
        mPresenter.getData(uid, type, pageNo)
    }

    override fun isRefresh(): Boolean = true


    override fun fail(msg: String) {
        isRefreshing(false)
        // A refresh failure only stops the spinner; marking a running load-more as failed lets the
        // user retry that page.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    override fun success(data: UserEvaluateBean) {
        isRefreshing(false)
        if (pageNo == 1) {
            mAdapter.setNewData(data.content)
        } else {
            mAdapter.addData(data.content)
        }
        // 20 matches the page size the presenter sends. For example, 20 items move pageNo from 1
        // to 2, while 7 items end paging.
        if (data.content.size < 20) {
            mHasMore = false
            mAdapter.apply {
                loadMoreEnd(true)
                disableLoadMoreIfNotFullPage()
            }
        } else {
            pageNo ++
            mAdapter.loadMoreComplete()
        }
        tv_num.text = "共${data.totalElements}条评价"
        rate.text = "${data.percent}%"

    }

    /**
     * createTime is passed to Date as epoch milliseconds.
     */
    var mAdapter: BaseQuickAdapter<UserEvaluate, BaseViewHolder> = object : BaseQuickAdapter<UserEvaluate, BaseViewHolder>(R.layout.item_user_evaluate) {
        override fun convert(holder: BaseViewHolder, item: UserEvaluate) {

            holder.setText(R.id.tv_name, item.nick)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, DateUtil.getTimeDiffDesc(Date(item.createTime)))
            GlideUtils.loadRound(context, item.avatar, holder.getView(R.id.iv_avatar))
        }
    }


}
