/*
 * Builds the settings screen: it shows the current cache size, confirms through a dialog before
 * clearing the cache, logs the user out of the IM service, and opens the feedback, notification,
 * blacklist, about and phone-security screens. All handlers are wired once in initView, and
 * initData does nothing.
 */
package com.dradebex.ui.activity.mine.setting

import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.dradebex.dialog.CommonDialog
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.ui.activity.mine.setting.black.BlackListActivity
import com.dradebex.ui.activity.mine.setting.feedback.FeedBackActivity
import com.dradebex.ui.activity.mine.setting.notify.NotifySettingActivity
import com.dradebex.ui.activity.mine.setting.phonesafe.PhoneSafeActivity
import com.dradebex.utils.CacheCleanUtil

class SettingActivity : BaseActivity() {
    override fun getLayoutRes() = R.layout.activity_setting
    override fun initView() {
        toolbarTitle.text = "设置"
        val tvCache = findViewById<TextView>(R.id.tv_cache)
        // The size is read only once, when the view is built, so the label keeps this value until
        // the done handler below overwrites it.
        tvCache.text = CacheCleanUtil.getTotalCacheSize(this)
        findViewById<FrameLayout>(R.id.clear_cache).setOnClickListener {
            CommonDialog.getInstance()
                    .init(this)
                    .setTitle("是否确认清除缓存？")
                    .setMessage("")
                    .setCancel("取消")
                    .setDone("确认")
                    .setDoneTextColor(resources.getColor(R.color.main_color))
                    .setOnDoneClickListener {
                        // After clearing, the label is set to a fixed "0KB" text rather than being
                        // measured again with getTotalCacheSize.
                        CacheCleanUtil.clearAllCache(this)
                        val tvCache = findViewById<TextView>(R.id.tv_cache)
                        tvCache.text = "0KB"
                    }
        }
        findViewById<TextView>(R.id.to_feedback).setOnClickListener {
            // A negative request code makes this act like a plain startActivity, so no result
            // reaches onActivityResult; the other screens here are opened the same way.
            startActivityForResult(Intent(this, FeedBackActivity::class.java), -1, null)
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // The logout is requested first and then this screen closes; nothing here waits for
            // the logout to finish.
            IMLoginManager.instance().logOut()
            finish()
        }
        findViewById<TextView>(R.id.to_notify).setOnClickListener {
            startActivityForResult(Intent(this, NotifySettingActivity::class.java), -1, null)
        }
        findViewById<TextView>(R.id.to_black).setOnClickListener {
            startActivityForResult(Intent(this, BlackListActivity::class.java), -1, null)
        }
        findViewById<TextView>(R.id.to_about_us).setOnClickListener {
            startActivityForResult(Intent(this, AboutUsActivity::class.java), -1, null)
        }
        findViewById<TextView>(R.id.to_phone_safe).setOnClickListener {
            startActivityForResult(Intent(this, PhoneSafeActivity::class.java), -1, null)
        }
    }

    override fun initData() {

    }
}
