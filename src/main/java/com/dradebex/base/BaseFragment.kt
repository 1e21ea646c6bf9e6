/*
 * Base fragment that inflates a layout chosen by the subclass and holds back initData until the
 * view exists and the fragment is visible. onViewCreated sets the prepared flag, runs initView,
 * wires a SwipeRefreshLayout if isRefresh allows it, then tries a first load through onVisible.
 * setUserVisibleHint and onHiddenChanged update mIsVisible and route to onVisible or onInvisible.
 * In lazy mode, which is the default, both flags are cleared after loading, so initData runs once.
 * Registration with NetStatusBus lasts from onStart to onStop.
 */
package com.dradebex.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dradebex.common.R
import com.sunchen.netbus.NetStatusBus

abstract class BaseFragment : Fragment() {
    // 标志位 标志已经初始化完成
    private var mIsPrepare = false

    /**
     * Set by the visibility callbacks and cleared after a load, so it gates initData rather than
     * exactly mirroring what is on screen.
     */
    var mIsVisible = false
    /**
     * Assigned only when isRefresh() returns true; otherwise any access, including isRefreshing(),
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mSwipeRefresh: SwipeRefreshLayout

    abstract fun initData()
    abstract fun initView()

    @LayoutRes
    abstract fun getLayoutRes(): Int
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    /**
     * 初始化view控件
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsPrepare = true
        initView()
        if (isRefresh()) {
            initRefresh(view)
        }
        // Handles a visibility hint that arrived before the view existed: onVisible then skipped
        // because mIsPrepare was false, and this call performs the load.
        onVisible()
    }

    private fun initRefresh(view: View) {
        // When refresh is enabled, the inflated layout must contain a SwipeRefreshLayout with this
        // id.
        mSwipeRefresh = view.findViewById(R.id.mRefreshLayout)
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#25D4D0"), Color.parseColor("#000000"))
        // 刷新监听
        mSwipeRefresh.setOnRefreshListener { this.onRefresh() }
        // The spinner starts out showing, so subclasses must call isRefreshing(false) once their
        // data arrives.
        isRefreshing()
    }

    open fun isRefreshing(refreshing: Boolean = true) {
        // Posted to the view's message queue, so the state is set after the current pass rather
        // than immediately.
        mSwipeRefresh.post {
            //设置刷新状态
            mSwipeRefresh.isRefreshing = refreshing
        }
    }

    open fun onRefresh() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mIsVisible = !hidden
        if (mIsVisible) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    open fun onInvisible() {}

    open fun onVisible() {
        if (isLazyLoad()) {
            onLazyLoad()
        } else {
            if (mIsVisible && mIsPrepare) {
                // This branch clears only mIsVisible and keeps mIsPrepare, so initData runs again
                // on every later onVisible with mIsVisible true.
                mIsVisible = false
                initData()
            }
        }
    }

    /**
     * 懒加载 可见且初始化完成后只调用一次initData
     */
    open fun onLazyLoad() {
        // Both flags must be true. Clearing both afterwards keeps later visibility changes from
        // reloading.
        if (mIsVisible && mIsPrepare) {
            mIsVisible = false
            mIsPrepare = false
            initData()
        }
    }

    /**
     * 默认懒加载
     */
    open fun isLazyLoad(): Boolean {
        return true
    }

    /**
     * 是否开启刷新
     */
    open fun isRefresh(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Registered while started and unregistered in onStop, so network status events reach only
        // started fragments.
        NetStatusBus.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        NetStatusBus.getInstance().unregister(this)
    }

    fun showToast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

}
