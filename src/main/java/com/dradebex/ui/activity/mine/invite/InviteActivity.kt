/*
 * Shows the user's invite code, referral earnings and a paged list of invited users, plus a text
 * banner. Both initData and pull-to-refresh call onRefresh, which resets to page 1 and asks
 * InvitePresenter for banners and distribution data. Results return through the success overloads
 * or fail. Load-more requests reuse pageNo, which success advances only after a full page, and
 * mHasMore gates further requests. The share icons open ShareDialog, which launches FriendActivity
 * with a sex extra.
 */
package com.dradebex.ui.activity.mine.invite

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.DistributionBean
import com.dradebex.dialog.ShareDialog
import com.dradebex.ex.toast
import com.dradebex.ex.userInfo
import com.dradebex.mvp.MVPBaseActivity
import com.superluo.textbannerlibrary.TextBannerView

class InviteActivity : MVPBaseActivity<InviteContract.View, InvitePresenter>(),InviteContract.View{

    /**
     * pageNo is the next page to request; pageSize 10 is also the full-page threshold checked in
     * success.
     */
    var pageNo:Int=1
    var pageSize:Int=10


    /**
     * onRefresh sets this to true, and success sets it to false once a page returns fewer than
     * pageSize items.
     */
    var mHasMore:Boolean=false

    override fun getLayoutRes(): Int {
        return  R.layout.activity_invite
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager= LinearLayoutManager(context)
            adapter = mAdapter
        }

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {

            override fun onLoadMoreRequested() {
                // When no more pages are expected, loadMoreEnd(true) stops the load-more state
                // instead of sending a request.
                if (mHasMore) {
                    loadMore()
                } else {
                    mAdapter.loadMoreEnd(true)
                }
            }

        }, findViewById<RecyclerView>(R.id.mRecyclerView))

        findViewById<ImageView>(R.id.img_share1).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
           share()
            }

        })

        findViewById<ImageView>(R.id.img_share2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                share()
            }

        })
    }

    private fun loadMore() {
        if (mHasMore) {
            mPresenter.getDistribution(pageNo,pageSize)
        } else {
            mAdapter.loadMoreEnd(true)
        }
    }

   fun share() {
        ShareDialog(context, object : ShareDialog.OnCallListener {
            // inviteGirl passes sex "0" and inviteBoy passes "1" to FriendActivity, which hands
            // the value to ShareAdapter.
            override fun inviteGirl() {

                var intent = Intent(this@InviteActivity, FriendActivity::class.java)
                intent.putExtra("sex", "0")
                startActivity(intent)
            }

            override fun inviteBoy() {

                var intent= Intent(this@InviteActivity, FriendActivity::class.java)
                intent.putExtra("sex","1")
                startActivity(intent)
            }

        }).show()
    }


    /**
     * Each row shows the nick, uid, preIncome and income of one invited user.
     */
    var mAdapter: BaseQuickAdapter<DistributionBean.Data, BaseViewHolder> = object : BaseQuickAdapter<DistributionBean.Data, BaseViewHolder>(R.layout.item_invite) {

        override fun convert(helper: BaseViewHolder, item: DistributionBean.Data) {

            helper.setText(R.id.tv_label1, item.nick)
                .setText(R.id.tv_label2, item.uid.toString())
                .setText(R.id.tv_label3, item.preIncome.toString())
                .setText(R.id.tv_label4, item.income.toString())

        }
    }


    override fun initData() {

        findViewById<TextView>(R.id.tv_inviteCode).text=userInfo.inviteCode

        findViewById<TextView>(R.id.tv_copy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                toast(this@InviteActivity,"复制成功")
                //获取剪贴板管理器
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the displayed code with leading and trailing characters up to and
                // including space removed.
                cm.setText(findViewById<TextView>(R.id.tv_inviteCode).text.toString().trim { it <= ' ' })
            }

        })

        onRefresh()
    }

    override fun isRefresh(): Boolean {
        return  true
    }


    override fun onRefresh() {
        super.onRefresh()

        pageNo=1
        mPresenter.getBanners()
        mPresenter.getDistribution(pageNo,pageSize)
        mHasMore=true
    }

    override fun fail(msg: String) {

        toast(this,msg)
        isRefreshing(false)
        // Only an in-progress load-more is marked failed; a failed refresh just stops the refresh
        // indicator.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()

    }

    override fun success(data: List<String>) {

        val drawable = resources.getDrawable(R.mipmap.icon_text_banner)

        findViewById<TextBannerView>(R.id.tv_banner).setDatasWithDrawableIcon(data,drawable, Gravity.CENTER,3)

    }

    override fun success(data: DistributionBean) {

        isRefreshing(false)

        findViewById<TextView>(R.id.tv_income).text="${data.income}元"
        findViewById<TextView>(R.id.tv_inviteCount).text="${data.inviteCount}人"
        findViewById<TextView>(R.id.tv_preIncome).text="${data.preIncome}元"
        isRefreshing(false)

        // pageNo still holds the page that was just requested here, because it is only advanced
        // further below.
        if (pageNo == 1) { //第一页显示
            mAdapter.setNewData(data.items)
        } else {
            mAdapter.addData(data.items)
        }
        // Example: with pageSize 10, page 1 returning 10 items moves pageNo to 2 and allows
        // another load. Page 2 then returning 4 items clears mHasMore and ends load-more, and also
        // disables it when the list does not fill the screen.
        if (data.items.size < pageSize) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++

            mAdapter.loadMoreComplete()
        }

    }
}
