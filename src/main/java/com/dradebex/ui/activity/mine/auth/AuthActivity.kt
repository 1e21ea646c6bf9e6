/*
 * Shows two verification entries whose status labels and tap targets depend on the numeric anchor
 * field of an AuthStatus loaded by the presenter. Each onResume requests data, and
 * success(AuthStatus) stores the result in authStatus and restyles both labels. The click handlers
 * then read that stored value to pick a destination. Tapping the first card either opens
 * AuthFinishActivity or requests a token, which returns through successToken and starts the
 * RPVerify flow. A passing audit calls mPresenter.getResult().
 */
package com.dradebex.ui.activity.mine.auth

import android.content.Intent
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.fish.tudou.R
import com.dradebex.beans.AuthStatus
import com.dradebex.beans.UserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity

class AuthActivity : MVPBaseActivity<AuthContract.View, AuthPresenter>(), AuthContract.View {
    override fun getLayoutRes(): Int {
        return R.layout.activity_auth
    }

    override fun initView() {
        toolbarTitle.text = "认证中心"
    }

    /**
     * Reloading on every resume keeps authStatus current after the user returns from
     * AuthFinishActivity, AuthRealActivity or the verification flow, since both click handlers
     * decide from it.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getData()
    }

    override fun initData() {
        findViewById<CardView>(R.id.to_real_auth).setOnClickListener {
            // Anchor 1, 3 and 5 are the values whose first label reads verified, so they open the
            // finish screen with type 0, while 0, 2 and 4 start verification. Before any data
            // arrives, authStatus is null, null differs from all three numbers, and the tap also
            // goes to the finish screen.
            if (authStatus?.anchor != 0 && authStatus?.anchor != 2 && authStatus?.anchor != 4) {
                startActivity(Intent(this, AuthFinishActivity::class.java).apply {
                    putExtra("type", 0)
                })
            } else {
                mPresenter.getToken()
            }
        }

        findViewById<ConstraintLayout>(R.id.to_people_auth).setOnClickListener {
            // Anchor 0 or 1 (second label unverified) opens AuthRealActivity, and 2 or 3 (second
            // label under review) opens the finish screen with type 1. Anchor 4, anchor 5, any
            // other value or a null authStatus does nothing.
            if (authStatus?.anchor == 0 || authStatus?.anchor == 1) {
                startActivity(Intent(this, AuthRealActivity::class.java))
            } else {
                if (authStatus?.anchor == 2 || authStatus?.anchor == 3) {
                    startActivity(Intent(this, AuthFinishActivity::class.java).apply {
                        putExtra("type", 1)
                    })
                }
            }
        }
    }

    /**
     * Last status delivered by success(AuthStatus); it stays null until the first load completes.
     */
    var authStatus: AuthStatus? = null

    fun openAuth(token: String) {
        // Hands the token from the presenter to RPVerify; AUDIT_PASS is the only result that
        // triggers a follow-up call.
        RPVerify.start(this, token, object : RPEventListener() {
            override fun onFinish(auditResult: RPResult, code: String, msg: String) {
                when (auditResult) {
                    RPResult.AUDIT_PASS -> mPresenter.getResult()
                    RPResult.AUDIT_FAIL -> {
                    }
                    RPResult.AUDIT_NOT -> {
                    }
                }
            }
        })
    }

    /**
     * Opens the finish screen as type 0, then reloads the status so the labels and tap targets
     * match the new state.
     */
    override fun success() {
        startActivity(Intent(this, AuthFinishActivity::class.java).apply {
            putExtra("type", 0)
        })
        mPresenter.getData()
    }

    override fun fail(msg: String) {
        toast(this, msg)
    }

    override fun success(data: String) {
    }

    override fun changeAvatarSuccess(data: UserInfo) {
    }

    /**
     * Token requested by mPresenter.getToken() in the first card's click handler.
     */
    override fun successToken(data: String) {
        openAuth(data)
    }

    override fun success(data: AuthStatus) {
        this.authStatus = data
        // Labels by anchor, first/second: 0 unverified/unverified, 1 verified/unverified, 2
        // unverified/under review, 3 verified/under review, 4 unverified/verified, 5
        // verified/verified. Verified labels use assist2_text_color on the c7c9cc background, and
        // the others use main_color on the 25d4d0 background. Values outside 0–5 leave the labels
        // unchanged.
        when (data.anchor) {
            0 -> {
                findViewById<TextView>(R.id.tv_status1).text = "未认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)

                findViewById<TextView>(R.id.tv_status2).text = "未认证"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_status1).text = "已认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.assist2_text_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)

                findViewById<TextView>(R.id.tv_status2).text = "未认证"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_status1).text = "未认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)

                findViewById<TextView>(R.id.tv_status2).text = "审核中"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_status1).text = "已认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.assist2_text_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)

                findViewById<TextView>(R.id.tv_status2).text = "审核中"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)
            }
            4 -> {
                findViewById<TextView>(R.id.tv_status1).text = "未认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.main_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_25d4d0)

                findViewById<TextView>(R.id.tv_status2).text = "已认证"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.assist2_text_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)
            }
            5 -> {
                findViewById<TextView>(R.id.tv_status1).text = "已认证"
                findViewById<TextView>(R.id.tv_status1).setTextColor(resources.getColor(R.color.assist2_text_color))
                findViewById<TextView>(R.id.tv_status1).setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)

                findViewById<TextView>(R.id.tv_status2).text = "已认证"
                findViewById<TextView>(R.id.tv_status2).setTextColor(resources.getColor(R.color.assist2_text_color))
                findViewById<TextView>(R.id.tv_status2).setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)
            }
        }

        // rewardDesc must hold at least two entries, or these index reads throw.
        findViewById<TextView>(R.id.tv_text2).text = data.rewardDesc[0]
        findViewById<TextView>(R.id.tv_text22).text = data.rewardDesc[1]
    }
}
