/*
 * Shows a help screen as an accordion list of questions in which at most one answer is open at a
 * time. The adapter's data is the titles list, and each row reads its question and answer from
 * titles and contents by its layout position. The position field holds the open row; the click
 * listener set in initData changes it and refreshes the whole list, and convert then expands only
 * that row. initView must run before clicks arrive, because it attaches the adapter and loads its
 * data.
 */
package com.dradebex.ui.activity.mine

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.telrovia.demo.ex.setDrawableRight

class HelpActivity : BaseActivity() {
    var titles = arrayListOf(
        "金币有什么用",
        "怎样获取更多的金币",
        "未认证回复不了消息吗？",
        "陪伴者认证怎么操作",
        "陪伴者认证为什么不通过？",
        "账号禁用提现的钱还能到账吗？",
        "怎么邀请好友？",
        "什么情况下账号会被禁用？",
        "实名认证信息可以修改吗？",
        "还有其他疑问和建议，怎么办？"
    )
    /**
     * Each answer matches the question at the same index in titles; both lists must stay the same
     * length, since convert reads them both by layout position.
     */
    var contents = arrayListOf(
        "金币可以用来文本、语音和视频聊天，还可以赠送礼物 给心仪的对象",
        "每日签到和完成日常任务可以免费获得金币，还可以通过邀请好友注册获得大量的金币",
        "悦聊致力于打造最真实温馨的社交环境，在完成实名认证，消息回复率提升600%",
        "点击陪伴者认证即可进入认证页面，请按提示进行操作，提交后请耐心等待审核，审核时间一般在2小时以内",
        "陪伴者认证需要对比您的真人头像，当认证过程中的视频模糊无法判断为同一人时，会无法通过审核",
        "如果账号提现期间违规禁用，所提现的余额是会被系统自动清空，无法提现的。后续账号解封正常使用是可以正常提现的",
        "用户可以在任务中心复制自己的邀请码发送给好友，新用户在注册账号填写信息时，可以输入好友的邀请码邀请成功后系统会自动发放任务奖励",
        "账号禁用有以下几种类型： 1.打广告 \n2.留有其他联系方式 \n3.动态等内容违规 \n4.敏感词违规 \n5.被多人举报 如有其他疑问请添加客服微信：",
        "悦聊是真实的社交平台，提倡真实交友，为保障交友的真实性，实名认证信息提交后，不可以进行修改哦",
        "1.按以下步骤：设置-反馈与建议，反馈给悦聊官方\n 2.添加在线客服微信：KEFU01 客服在线时间：9:00-21:00"
    )

    /**
     * Holds the index of the open row, or -1 when every row is collapsed.
     */
    var position = -1

    /**
     * The item handed to convert is ignored, and the text is read from both lists by
     * layoutPosition.
     */
    var mAdapter=object :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_help) {
        override fun convert(holder: BaseViewHolder, item: String?) {
            holder.setText(com.c4g.ubc.R.id.tv_title, titles[holder.layoutPosition])
                .setText(com.c4g.ubc.R.id.tv_content, contents[holder.layoutPosition])
            // only the selected item is expanded
            if (position == holder.layoutPosition) {
                // The down arrow marks the open row, while every other row shows the right arrow
                // and hides its answer.
                holder.getView<TextView>(com.c4g.ubc.R.id.tv_title).setDrawableRight(
                    R.mipmap.icon_down_arrow
                )
                holder.getView<TextView>(com.c4g.ubc.R.id.tv_content).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(com.c4g.ubc.R.id.tv_title).setDrawableRight(
                    R.mipmap.icon_arrow_right
                )
                holder.getView<TextView>(com.c4g.ubc.R.id.tv_content).visibility = View.GONE
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_help
    }

    override fun initView() {
        toolbarTitle.text = "帮助与反馈"
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Passing titles as the data makes the row count equal the number of questions.
        mAdapter.setNewData(titles)
    }

    override fun initData() {
        // tapping the expanded item again collapses it
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (this.position == position) {
                this.position = -1
            } else {
                this.position = position
            }
            // The whole list is refreshed because two rows change at once: with row 5 open and row
            // 2 tapped, position becomes 2, row 5 collapses and row 2 expands.
            mAdapter.notifyDataSetChanged()
        }
    }

}
