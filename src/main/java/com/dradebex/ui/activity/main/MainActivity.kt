package com.dradebex.ui.activity.main

import android.content.Context
import android.content.Intent
import android.view.View
import com.dradebex.base.BaseActivity
import com.dradebex.base.BaseFragment
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.FateTodayBean
import com.dradebex.beans.NotifyNum
import com.dradebex.beans.CommonData
import com.dradebex.beans.message.TextMessage
import com.dradebex.constant.NetConstant
import com.dradebex.dialog.FateTodayDialog
import com.dradebex.dialog.activity.TaskFinishActivity
import com.dradebex.beans.UserInfo
import com.dradebex.events.LoginEvent
import com.dradebex.events.MessageEvent
import com.dradebex.ui.activity.chat.order.MediaOrderActivity
import com.dradebex.events.PriorityEvent
import com.dradebex.events.TaskEvent
import com.dradebex.events.UnreadEvent
import com.dradebex.ex.getUserID
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.imservice.manager.IMUnreadMsgManager
import com.dradebex.imservice.service.IMService
import com.dradebex.mvp.BaseView
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.ui.activity.enter.login.LoginActivity
import com.dradebex.ui.fragment.chat.ChatFragment
import com.dradebex.ui.fragment.dynamic.DynamicFragment
import com.dradebex.ui.fragment.main.MainFragment
import com.dradebex.ui.fragment.mine.MyFragment
import com.dradebex.ui.fragment.video.VideoFragment
import com.dradebex.utils.SPUtil
import com.fish.tudou.R
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The main screen: five tabs in one container, switched by show and hide.
 */
class MainActivity : BaseActivity(), BaseView {

    private val fragments: List<BaseFragment> =
        listOf(MainFragment(), VideoFragment(), DynamicFragment(), ChatFragment(), MyFragment())
    private var current = -1

    override fun isShowTitle(): Boolean = false

    override fun getContext(): Context = this

    override fun getLayoutRes(): Int = R.layout.activity_main

    override fun initView() {
        listOf(tab_home, tab_video, tab_dynamic, tab_chat, tab_mine).forEachIndexed { index, tab ->
            tab.setOnClickListener { select(index) }
        }
        select(0)
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // IMService logs in to the message server once the login has stored the user and token
        startService(Intent(this, IMService::class.java))
        getUnreadCount()
        getFateToday()
    }

    /** Shows tab index; a fragment shown for the first time is told it is visible, so it loads. */
    private fun select(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) {
            if (current == 1) (fragments[1] as VideoFragment).pause()
            transaction.hide(fragments[current])
        }
        val fragment = fragments[index]
        val added = fragment.isAdded
        if (added) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_content, fragment)
        }
        transaction.commitNowAllowingStateLoss()
        // after the add, as a pager does: the tabs' presenters exist only once they are attached
        if (!added) fragment.userVisibleHint = true
        listOf(tab_home, tab_video, tab_dynamic, tab_chat, tab_mine).forEachIndexed { i, tab ->
            tab.isSelected = i == index
        }
        current = index
    }

    /** The badge of the messages tab: unread messages plus the unread likes, follows and comments. */
    fun showUnreadMessageCount() {
        var count = IMUnreadMsgManager.instance().totalUnreadCount
        SPUtil.getData(NotifyNum::class.java)?.let { count += it.praiseNum + it.followNum + it.commentNum }
        tv_unread.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv_unread.text = if (count > 99) "99+" else count.toString()
    }

    private fun getUnreadCount() {
        RetrofitClient.getInstance().createBaseApi()
            .get(NetConstant.unread_count, NotifyNum::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<NotifyNum>(this) {
                override fun onNext(t: NotifyNum?) {
                    t?.let {
                        SPUtil.putData(it)
                        EventBus.getDefault().post(UnreadEvent(UnreadEvent.Event.ON_REFRESH_NOTIFY))
                    }
                }

                override fun onError(e: ResponseThrowable) {
                }
            })
    }

    /** Today's matches: the chosen ones are greeted with one of the user's quick phrases. */
    private fun getFateToday() {
        RetrofitClient.getInstance().createBaseApi()
            .get(NetConstant.fate_today, FateTodayBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<FateTodayBean>(this) {
                override fun onNext(t: FateTodayBean?) {
                    if (t == null || t.matched == 1 || t.fates.isEmpty() || isFinishing) return
                    FateTodayDialog(this@MainActivity, t.fates) { fates -> greet(fates.filter { it.select }) }.show()
                }

                override fun onError(e: ResponseThrowable) {
                }
            })
    }

    private fun greet(fates: List<FateTodayBean.Fate>) {
        RetrofitClient.getInstance().createBaseApi()
            .getList(NetConstant.msg_common, CommonData::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<List<CommonData>>(this) {
                override fun onNext(t: List<CommonData>?) {
                    if (t.isNullOrEmpty()) return
                    for (fate in fates) {
                        IMMessageManager.instance()
                            .sendTextForTask(TextMessage.buildForSend(t.random().words, getUserID(), fate.id))
                    }
                }

                override fun onError(e: ResponseThrowable) {
                }
            })
    }

    fun onEventMainThread(event: TaskEvent) {
        when (event) {
            TaskEvent.TO_MAIN -> select(0)
            TaskEvent.TO_DYNAMIC -> select(2)
            else -> {
            }
        }
    }

    fun onEventMainThread(event: UnreadEvent) {
        showUnreadMessageCount()
    }

    fun onEventMainThread(event: PriorityEvent) {
        if (event.event == PriorityEvent.Event.TASK_FINISH) {
            startActivity(Intent(this, TaskFinishActivity::class.java).putExtra("num", event.`object` as Int))
        }
    }

    fun onEventMainThread(event: MessageEvent) {
        // after a paid call: its order number in content, the gifts' amount in msgId
        if (event.event == MessageEvent.Event.AUDIO_TO_ORDER) {
            startActivity(Intent(this, MediaOrderActivity::class.java).putExtra("userInfo", UserInfo(id = event.messageEntity.toId))
                .putExtra("giftAmount", event.messageEntity.msgId).putExtra("orderNo", event.messageEntity.content))
        }
    }

    fun onEventMainThread(event: LoginEvent) {
        if (event == LoginEvent.LOGIN_OUT) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
