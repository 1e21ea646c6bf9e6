/*
 * Shows the profile page and keeps it current. onResume and setUserVisibleHint ask the presenter
 * for the user info of getUserID(). The presenter's success callback stores the result through
 * SPUtil, and refreshUser then fills the header views. initData wires each tile to an activity: it
 * builds the intent from the fragment's context and passes it through one of the IntentInit
 * objects, which add any extras. The auth and wealth tiles choose their target from the userInfo
 * that refreshUser last cached. Every launch uses request code -1, so no result comes back to this
 * fragment.
 */
package com.dradebex.ui.fragment.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.beans.NotifyNum
import com.dradebex.beans.UserInfo
import com.dradebex.ex.getUserID
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.ui.activity.mine.HelpActivity
import com.dradebex.ui.activity.mine.LeadActivity
import com.dradebex.ui.activity.mine.auth.AuthActivity
import com.dradebex.ui.activity.mine.charm.CharmActivity
import com.dradebex.ui.activity.mine.fans.MyFansActivity
import com.dradebex.ui.activity.mine.invite.InviteActivity
import com.dradebex.ui.activity.mine.profit.MyProfitActivity
import com.dradebex.ui.activity.mine.setting.SettingActivity
import com.dradebex.ui.activity.mine.task.TaskActivity
import com.dradebex.ui.activity.mine.wallet.WalletActivity
import com.dradebex.ui.activity.mine.wealth.WealthActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.setDrawableTop

class MyFragment : MVPBaseFragment<MyContract.View, MyPresenter?>(), MyContract.View {
    /**
     * Set only by refreshUser and null until the first success arrives. The tv_auth and tv_wealth
     * handlers read it at click time, so before any load they take the non-anchor route.
     */
    var userInfo: UserInfo? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {}
    override fun onResume() {
        super.onResume()
        // Requests fresh data on each resume; the reply comes back through success, not as a
        // return value.
        mPresenter!!.getUserInfo(getUserID())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint after super has stored it, so a load starts only when the page becomes
        // visible, not when it is hidden.
        if (userVisibleHint) {
            mPresenter!!.getUserInfo(getUserID())
        }
    }

    override fun initData() {
        // Avatar, ID, name and to_main all open the user info screen. Each count view shares its
        // handler with its label: text1 goes with follow, text2 with fans and text3 with visitor.
        requireView().findViewById<View>(R.id.to_main).setOnClickListener { toInformation() }
        requireView().findViewById<View>(R.id.iv_avatar).setOnClickListener { toInformation() }
        requireView().findViewById<View>(R.id.tv_id).setOnClickListener { toInformation() }
        requireView().findViewById<View>(R.id.tv_name).setOnClickListener { toInformation() }
        requireView().findViewById<View>(R.id.tv_num_follow).setOnClickListener { toFollow() }
        requireView().findViewById<View>(R.id.text1).setOnClickListener { toFollow() }
        requireView().findViewById<View>(R.id.tv_num_fans).setOnClickListener { toFans() }
        requireView().findViewById<View>(R.id.text2).setOnClickListener { toFans() }
        requireView().findViewById<View>(R.id.tv_num_visitor).setOnClickListener { toPerfect() }
        requireView().findViewById<View>(R.id.text3).setOnClickListener { toPerfect() }
        // A view keeps one click listener, so this no-op is replaced when tv_wealth gets its real
        // handler further down.
        requireView().findViewById<View>(R.id.tv_wealth).setOnClickListener(NoOpClickListener)
        requireView().findViewById<View>(R.id.iv_setting).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                SettingActivity::class.java
            )
            }
            intent?.run {
                SettingIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        requireView().findViewById<View>(R.id.tv_help).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                HelpActivity::class.java
            )
            }
            intent?.run {
                HelpIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        requireView().findViewById<View>(R.id.tv_lead).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                LeadActivity::class.java
            )
            }
            intent?.run {
                LeadIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        requireView().findViewById<View>(R.id.tv_auth).setOnClickListener(View.OnClickListener {
            // An anchor value of 4 or 5 sends this tile to MyProfitActivity, and the return skips
            // the auth launch. Any other value, or a null userInfo, opens AuthActivity.
            if (userInfo != null && (userInfo!!.anchor == 4 || userInfo!!.anchor == 5)) {
                var intent: Intent? = context?.let {
                    Intent(
                        it, MyProfitActivity::class.java)
                }
                intent?.run {
                    ProfitIntentInit.invoke(this)
                }
                startActivityForResult(intent, -1, null)
                return@OnClickListener
            }
            var intent: Intent? = context?.let { Intent(
                it,
                AuthActivity::class.java
            )
            }
            intent?.run {
                AuthIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        })
        requireView().findViewById<View>(R.id.tv_wealth).setOnClickListener(View.OnClickListener {
            // Uses the same anchor 4 or 5 test as tv_auth: those values open CharmActivity, and
            // anything else, including a null userInfo, opens WealthActivity.
            if (userInfo != null && (userInfo!!.anchor == 4 || userInfo!!.anchor == 5)) {
                var intent: Intent? = context?.let { Intent(
                    it,
                    CharmActivity::class.java
                )
                }
                intent?.run {
                    CharmIntentInit.invoke(this)
                }
                startActivityForResult(intent, -1, null)
                return@OnClickListener
            }
            var intent: Intent? = context?.let { Intent(
                it,
                WealthActivity::class.java
            )
            }
            intent?.run {
                WealthIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        })
        requireView().findViewById<View>(R.id.tv_wallet).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                WalletActivity::class.java
            )
            }
            intent?.run {
                WalletIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        // Opens the chat screen; ServiceIntentInit supplies the session key and the peer's
        // UserInfo.
        requireView().findViewById<View>(R.id.tv_service).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                MessageRecyViewActivity2::class.java
            )
            }
            intent?.run {
                ServiceIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        requireView().findViewById<View>(R.id.tv_task).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                TaskActivity::class.java
            )
            }
            intent?.run {
                TaskIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
        requireView().findViewById<View>(R.id.tv_invite).setOnClickListener {
            var intent: Intent? = context?.let { Intent(
                it,
                InviteActivity::class.java
            )
            }
            intent?.run {
                InviteIntentInit.invoke(this)
            }
            startActivityForResult(intent, -1, null)
        }
    }

    /**
     * Caches userInfo first so the click handlers see the new anchor, then writes the header
     * views. Each requireView call throws if the fragment has no view at that moment.
     */
    fun refreshUser(userInfo: UserInfo) {
        this.userInfo = userInfo
        requireView().findViewById<TextView>(R.id.tv_name).setText(userInfo.nick)
        GlideUtils.loadRound(context, userInfo.avatar, requireView().findViewById(R.id.iv_avatar))
        // For a uid of 1234, the text shows "ID:1234".
        requireView().findViewById<TextView>(R.id.tv_id).setText("ID:" + userInfo.uid)
        // care goes to the follow count, fans to the fans count and visit to the visitor count;
        // valueOf turns each into its decimal text.
        requireView().findViewById<TextView>(R.id.tv_num_follow)
            .setText(java.lang.String.valueOf(userInfo.care))
        requireView().findViewById<TextView>(R.id.tv_num_fans)
            .setText(java.lang.String.valueOf(userInfo.fans))
        requireView().findViewById<TextView>(R.id.tv_num_visitor)
            .setText(java.lang.String.valueOf(userInfo.visit))
        requireView().findViewById<TextView>(R.id.tv_age).setText(java.lang.String.valueOf(userInfo.age))
        // Uses the same anchor 4 or 5 rule as the click handlers, so each tile's label and top
        // icon match the screen it opens. Any other value gets the auth and wealth labels and
        // icons.
        if (userInfo.anchor == 4 || userInfo.anchor == 5) {
            requireView().findViewById<TextView>(R.id.tv_auth).setText("我的权益")
            requireView().findViewById<TextView>(R.id.tv_auth).setDrawableTop(R.mipmap.icon_my_profit)
            requireView().findViewById<TextView>(R.id.tv_wealth).setText("魅力值")
            requireView().findViewById<TextView>(R.id.tv_wealth).setDrawableTop(R.mipmap.icon_charm)

        } else {
            requireView().findViewById<TextView>(R.id.tv_auth).setText("认证中心")
            requireView().findViewById<TextView>(R.id.tv_auth).setDrawableTop(R.mipmap.icon_auth)
            requireView().findViewById<TextView>(R.id.tv_wealth).setText("财富值")
            requireView().findViewById<TextView>(R.id.tv_wealth).setDrawableTop(R.mipmap.icon_wealth)
        }
    }

    /**
     * Opens UserInfoActivity with the uid extra that InformationIntentInit adds.
     */
    private fun toInformation() {
        var intent: Intent? = context?.let { Intent(
            it,
            UserInfoActivity::class.java
        )
        }
        intent?.run {
            InformationIntentInit.invoke(this)
        }

        startActivityForResult(intent, -1, null)
    }

    /**
     * Opens MyFansActivity with type 1. toFans and toPerfect open the same activity with type 0
     * and type 2.
     */
    fun toFollow() {
        var intent: Intent? = context?.let { Intent(
            it,
            MyFansActivity::class.java
        )
        }
        intent?.apply {
            FollowTypeInit.invoke(this)
        }
        startActivityForResult(intent, -1, null)
    }

    fun toFans() {
        // Before opening the list, clears the saved followNum, writes it back and records the
        // current time under "followTime". If no NotifyNum is saved, nothing is reset and the list
        // still opens.
        val notifyNum = SPUtil.getData(NotifyNum::class.java) as NotifyNum?
        if (notifyNum != null) {
            notifyNum.followNum = 0
            SPUtil.putData(notifyNum)
            SPUtil.putLong("followTime", System.currentTimeMillis())
        }
        var intent: Intent? = context?.let { Intent(
            it,
            MyFansActivity::class.java
        )
        }
        intent?.apply {
            FansTypeInit.invoke(this)
        }
        startActivityForResult(intent, -1, null)
    }

    fun toPerfect() {
        var intent: Intent? = context?.let { Intent(
            it,
            MyFansActivity::class.java
        )
        }
        intent?.apply {
            PerfectTypeInit.invoke(this)
        }
        startActivityForResult(intent, -1, null)
    }


    /**
     * Called by the presenter with loaded data; it saves the data through SPUtil before updating
     * the views.
     */
    override fun success(data: UserInfo) {
        SPUtil.putData(data)
        refreshUser(data)
    }
}
