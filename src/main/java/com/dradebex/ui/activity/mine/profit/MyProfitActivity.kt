/*
 * Shows two toggles, audio and video, for the cached user info, each drawn with a check or uncheck
 * icon. A tap flips that flag on the in-memory userInfo and sends both flags through the
 * presenter. On success, the edited object is stored with SPUtil and the icons are redrawn. On
 * failure, a toast appears and userInfo is reloaded, dropping the flip.
 */
package com.dradebex.ui.activity.mine.profit

import com.fish.tudou.R
import com.dradebex.beans.UserInfo
import com.dradebex.ex.toast
import com.dradebex.ex.getUserInfo
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.setDrawableRight
import kotlinx.android.synthetic.main.activity_my_prifit.*

class MyProfitActivity :
        MVPBaseActivity<MyProfitContract.View, MyProfitPresenter>(), MyProfitContract.View {
    var userInfo: UserInfo? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_my_prifit
    }


    override fun initView() {
        toolbarTitle.setText("陪伴者设置")
    }

    override fun initData() {
        onRefresh()

        tv_audio.setOnClickListener {
            // A flag of 0 becomes 1, and any other value becomes 0. For example, 1 becomes 0 and 2
            // becomes 0. If userInfo is null, nothing is assigned.
            userInfo?.audioSet = if (userInfo?.audioSet == 0) 1 else 0

            // Both flags are sent, including the unchanged one. Requires userInfo and both flags
            // to be non-null, or !! throws.
            mPresenter.set(userInfo?.audioSet!!, userInfo?.videoSet!!);
        }
        tv_video.setOnClickListener {
            userInfo?.videoSet = if (userInfo?.videoSet == 0) 1 else 0

            mPresenter.set(userInfo?.audioSet!!, userInfo?.videoSet!!);
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        userInfo = getUserInfo()
        // Only exactly 0 shows unchecked. A null userInfo or any non-zero value shows checked.
        if (userInfo?.audioSet == 0) {
            tv_audio.setDrawableRight(R.mipmap.icon_uncheck)
        } else {
            tv_audio.setDrawableRight(R.mipmap.icon_check)
        }
        if (userInfo?.videoSet == 0) {
            tv_video.setDrawableRight(R.mipmap.icon_uncheck)
        } else {
            tv_video.setDrawableRight(R.mipmap.icon_check)
        }

    }

    override fun fail(msg: String) {
        toast(this, msg)
        // The icons were never changed by the tap, so reloading the flags here is enough to match
        // them again.
        userInfo = getUserInfo()
    }

    override fun success() {
        // onRefresh replaces userInfo with getUserInfo(), so the edited object must be stored
        // first or its changes are lost.
        SPUtil.putData(userInfo)
        onRefresh()
    }
}
