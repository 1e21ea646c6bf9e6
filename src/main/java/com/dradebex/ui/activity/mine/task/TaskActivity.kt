/*
 * Shows a task screen with a seven-day sign-in strip and two task lists, and routes taps on a task
 * to another screen by its tid. The data comes from TaskPresenter.getData. It is reloaded on
 * resume, on pull-to-refresh and on any TaskEvent. When the load succeeds, success() stores a
 * TaskBean and hands its parts to three adapters. It also restyles the sign-in button. The day
 * cells and the sign-in click read that stored bean.
 */
package com.dradebex.ui.activity.mine.task

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.NoviceTasks
import com.dradebex.beans.TaskBean
import com.dradebex.events.TaskEvent
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.mine.InformationActivity
import com.dradebex.ui.activity.mine.auth.AuthActivity
import com.dradebex.ui.activity.mine.invite.InviteActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.ScreenUtil

import de.greenrobot.event.EventBus

class TaskActivity : MVPBaseActivity<TaskContract.View, TaskPresenter>(), TaskContract.View {
    override fun getLayoutRes(): Int {
        return R.layout.activity_task
    }
    /**
     * Latest loaded result. It stays null until the first success(). The sign-in click and the day
     * cells read it.
     */
    var taskBean: TaskBean? = null

    override fun initView() {
        EventBus.getDefault().register(this)
        toolbarTitle.text = "任务中心"
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView1)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter1

        // These adapters are created here but get their click listeners in initData through safe
        // calls, so initData must run after initView or task taps do nothing.
        adapter1 = TaskAdapter()
        adapter2 = TaskAdapter()

        val recyclerView2 = findViewById<RecyclerView>(R.id.mRecyclerView2)
        recyclerView2.layoutManager = LinearLayoutManager(recyclerView2.context)
        recyclerView2.adapter = adapter1

        val recyclerView3 = findViewById<RecyclerView>(R.id.mRecyclerView3)
        recyclerView3.layoutManager = LinearLayoutManager(recyclerView3.context)
        recyclerView3.adapter = adapter2

        findViewById<TextView>(R.id.tv_daily_check)
                .setOnClickListener {
                    //执行签到
                    if (taskBean?.dailyCheck?.finished == 0) {
                        IMLoginManager.instance().task(1)
                    }
                }

    }

    override fun initData() {
        adapter1?.setOnItemChildClickListener { _, _, position ->
            when (adapter1?.data?.get(position)?.tid) {
                14, 15, 16 -> {
                    // finish() runs before post because this activity is also subscribed to
                    // TaskEvent. Once isFinishing is true, its onEventMainThread returns early
                    // instead of reloading.
                    finish()
                    EventBus.getDefault().post(TaskEvent.TO_MAIN)
                }
                17, 18 -> {
                    finish()
                    EventBus.getDefault().post(TaskEvent.TO_DYNAMIC)
                }
                19 -> {
                    // A negative request code means no result comes back. The lists reload through
                    // onResume when the user returns.
                    startActivityForResult(Intent(this, InviteActivity::class.java), -1)
                }
            }
        }
        adapter2?.setOnItemChildClickListener { _, _, position ->
            when (adapter2?.data?.get(position)?.tid) {
                9 -> {
                    finish()
                    EventBus.getDefault().post(TaskEvent.TO_MAIN)
                }
                10, 11, 13 -> {
                    startActivityForResult(Intent(this, InformationActivity::class.java), -1)
                }
                12 -> {
                    startActivityForResult(Intent(this, AuthActivity::class.java), -1)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter.getData()
    }

    override fun isRefresh(): Boolean {
        return true
    }

    override fun fail(msg: String) {
        // On failure the refresh indicator stops and the lists keep their previous data.
        isRefreshing(false)
    }

    var adapter1: TaskAdapter? = null
    var adapter2: TaskAdapter? = null

    class TaskAdapter : BaseQuickAdapter<NoviceTasks, BaseViewHolder>(R.layout.item_task) {
        override fun convert(holder: BaseViewHolder, item: NoviceTasks) {
            holder
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_value, item.value.toString())
            GlideUtils.load(mContext, item.iconUrl, holder.getView<ImageView>(R.id.img))
            // A finished value of 0 gets the highlighted "to do" style. Any other value gets the
            // greyed "done" style.
            if (item.finished == 0) {
                holder.getView<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                holder.getView<TextView>(R.id.tv_status).setTextColor(mContext.resources.getColor(R.color.white))
                holder.setText(R.id.tv_status, "去完成")
            } else {
                holder.getView<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.corner_30dp_f2f2f2)
                holder.getView<TextView>(R.id.tv_status).setTextColor(mContext.resources.getColor(R.color.color_999))
                holder.setText(R.id.tv_status, "已完成")
            }
            // Makes tv_status send child clicks to the listeners set in initData. Those listeners
            // pick a target by tid only, so rows that are already done still navigate.
            holder.addOnClickListener(R.id.tv_status)
        }

    }

    var mAdapter1: BaseQuickAdapter<Int, BaseViewHolder> = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_task_daily) {

        override fun convert(holder: BaseViewHolder, item: Int) {
            val view = holder.getView<LinearLayout>(R.id.root)
            val par = view.layoutParams
            // Each cell takes a seventh of the screen width, so seven days fit across. For
            // example, 1080 px / 7 = 154 px per cell.
            par.width = ScreenUtil.getScreenWidth(context) / 7
            holder.setText(R.id.text, "${holder.adapterPosition + 1}天")
            val count = taskBean?.dailyCheck?.count!!
            // count is the number of days already signed. With count 3, positions 0–2 get the
            // check icon and show no number. Position 3, labelled "4天", shows its reward as
            // "+value".
            if (count <= holder.adapterPosition) {
                holder.getView<FrameLayout>(R.id.layout).setBackgroundResource(R.drawable.task_oval)
                holder.setText(R.id.num, "+${item}")
            } else {
                holder.getView<FrameLayout>(R.id.layout).setBackgroundResource(R.mipmap.icon_task_check)
                holder.setText(R.id.num, "")
            }
        }
    }

    override fun success(data: TaskBean) {
        isRefreshing(false)
        // The bean must be stored before mAdapter1.setNewData, because the day cells read
        // dailyCheck.count from taskBean while they bind.
        taskBean = data
        mAdapter1.setNewData(data.dailyCheck.values)
        adapter1?.setNewData(data.dailyTasks)
        adapter2?.setNewData(data.noviceTasks)
        if (data.dailyCheck.finished == 0) {
            findViewById<TextView>(R.id.tv_daily_check).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
            findViewById<TextView>(R.id.tv_daily_check).text = "签到"
            findViewById<TextView>(R.id.tv_daily_check).setTextColor(resources.getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.tv_daily_check).setBackgroundResource(R.drawable.corner_30dp_f2f2f2)
            findViewById<TextView>(R.id.tv_daily_check).text = "已签到"
            findViewById<TextView>(R.id.tv_daily_check).setTextColor(resources.getColor(R.color.color_999))
        }
    }

    @Suppress("UNUSED")
    fun onEventMainThread(event: TaskEvent) {
        // A refresh on a closing screen would load data no one will see.
        if (isFinishing) return
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
