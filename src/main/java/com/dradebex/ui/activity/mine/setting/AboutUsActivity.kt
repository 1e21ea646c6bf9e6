/*
 * Shows the app version and links to the agreement and privacy pages, and checks the server for an
 * update when the user taps the new-version entry. The check posts the encrypted current version,
 * then decrypts the reply and parses it into AppUpdateInfo. A code-200 reply moves to the UI
 * thread. Type 1 or 2 opens the upgrade dialog, and any other type opens a "latest version"
 * notice. Confirming the upgrade opens a progress dialog and downloads the APK. The APK is
 * installed only if its package name and signature set match the installed app.
 */
package com.dradebex.ui.activity.mine.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.daimajia.numberprogressbar.NumberProgressBar
import com.fish.tudou.R
import com.google.gson.Gson
import com.dradebex.base.BaseActivity
import com.dradebex.bean.AppUpdateInfo
import com.dradebex.dialog.AppVersionDownDialog
import com.dradebex.dialog.AppVersionLowUpdataDialog
import com.dradebex.dialog.CommonDialog
import com.dradebex.ui.activity.WebViewActivity
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.AppUtils
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.NetworkUtil
import com.dradebex.utils.NotificationUtils
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import com.dradebex.net.ServerSetting

class AboutUsActivity : BaseActivity() {

    /**
     * 强制升级弹框
     */

    var appVersionLowUpdataDialog: AppVersionLowUpdataDialog? = null

    /**
     * Created on first use and reused on later attempts. It is dismissed on success, on failure or
     * when there is no network.
     */
    private var appVersionDownDialog: AppVersionDownDialog? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        toolbarTitle.text = "关于愈见"
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("WEBVIEW_URL", "http://www.app.example/agreement/agreement.html")
            intent.putExtra("WEBVIEW_TITLE", "用户协议")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_private).setOnClickListener {
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("WEBVIEW_URL", "http://www.app.example/agreement/userPrivacy.html")
            intent.putExtra("WEBVIEW_TITLE", "隐私政策")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_new_version).setOnClickListener {
            reqAppUpdata()
        }
    }

    override fun initData() {
        var tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = AppUtils.getVerName(baseContext)

    }


    /**
     * The body nests encrypted JSON inside plain JSON. For example, version "1.2.0" becomes the
     * inner text {"version":"1.2.0"}, and its AESCrypt output is sent as the "params" string of
     * the outer object.
     */
    private fun reqAppUpdata() {
        var okHttpClient = ServerSetting.client()
        var map = HashMap<String, Any?>()
        map["version"] = AppUtils.getVerName(this)
        var mapJson = HashMap<String, Any?>()
        mapJson["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        var body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(mapJson).toString())

        var request = Request.Builder()
                .url("http://api.app.example/v2/community/config")
                .addHeader("Platform", "android")
                .post(body)
                .build()
        var call = okHttpClient.newCall(request)
        // OkHttp calls these callbacks off the main thread, which is why the UI work below is
        // posted through runOnUiThread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                var bean: AppUpdateInfo? = null
                // A missing body, a decryption error or a parse error is caught here and leaves
                // bean null, so no dialog appears.
                try {
                    var content = response.body!!.string()
                    bean = Gson().fromJson<AppUpdateInfo>(AESCrypt.decrypt(content), AppUpdateInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bean?.let { finalBean ->
                    if (finalBean.code == 200)
                        runOnUiThread {
                            setUpData(finalBean)
                        }
                }
            }
        })
    }

    /**
     * Per the comment in shouAppLowVsersionDialog, type 2 is a forced upgrade and type 1 is
     * optional. Every other type value is treated as already up to date. If notifications are off,
     * the notification check runs before the upgrade dialog is shown.
     */
    fun setUpData(appUpdateInfo: AppUpdateInfo?) {
        appUpdateInfo?.let {
            if (it.data!!.type == 1 || it.data!!.type == 2) {
                var isOpenNotify = NotificationUtils.isNotifyEnabled(this)

                //是否开启通知未开启通知
                if (!isOpenNotify) NotificationUtils.chekNotifyEnabled(this)
                shouAppLowVsersionDialog(it)
            } else {
                shouAppNewVsersionDialog()
            }
        }
    }

    /**
     * Takes the shared CommonDialog instance and passes an empty message and empty cancel text.
     * The done listener takes no action of its own.
     */
    fun shouAppNewVsersionDialog() {
        CommonDialog.getInstance().init(this)
                .setTitle("当前版本为最新版本")
                .setMessage("")
                .setCancel("")
                .setDone(getString(com.c4g.ubc.R.string.confirm))
                .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                    override fun onDone(dialog: AlertDialog?) {
                    }
                })
    }


    /**
     * The dialog object is reused, so the outside-touch setting is rewritten on every call.
     * Without this, a forced reply that follows an optional one could inherit the dismissible
     * setting.
     */
    fun shouAppLowVsersionDialog(appUpdateInfo: AppUpdateInfo) {

        if (appVersionLowUpdataDialog == null)
            appVersionLowUpdataDialog = AppVersionLowUpdataDialog(this)
        when (appUpdateInfo.data!!.type) {
            2 -> {//强制升级
                appVersionLowUpdataDialog?.setCanceledOnTouchOutside(false)
            }
            else -> {
                appVersionLowUpdataDialog?.setCanceledOnTouchOutside(true)
            }
        }

        appVersionLowUpdataDialog?.setContent(appUpdateInfo?.data?.configDesc)
        appVersionLowUpdataDialog?.show()
        // The listener is replaced on each call, so tapping update downloads from the
        // appUpdateInfo of the latest reply.
        appVersionLowUpdataDialog?.setOncameraItemClickListener(object : AppVersionLowUpdataDialog.OnCenterItemClickListener {
            override fun OnUpdateItemClick() {
                appUpDataDownDialog(appUpdateInfo)
            }
        })
    }

    /**
     * The progress bar is reset to 0 because a reused dialog would still show the previous
     * attempt's value. With no network, the dialog is shown, closed at once and replaced by a
     * toast.
     */
    fun appUpDataDownDialog(appUpdateInfo: AppUpdateInfo?) {
        if (appVersionDownDialog == null)
            appVersionDownDialog = AppVersionDownDialog(this)
        appVersionDownDialog?.show()
        appVersionDownDialog?.numberProgressBar?.progress = 0
        var numberProgressBar = appVersionDownDialog?.numberProgressBar!!
        appVersionDownDialog?.setCanceledOnTouchOutside(false)
        if (!NetworkUtil.isNetWorkAvalible(this@AboutUsActivity)) {
            appVersionDownDialog?.dismiss()
            Toast.makeText(this@AboutUsActivity, R.string.no_network_toast, Toast.LENGTH_SHORT).show()
            return
        }
        setAppUpdataDown(appUpdateInfo, numberProgressBar)
    }

    private fun setAppUpdataDown(appUpdateInfo: AppUpdateInfo?, numberProgressBar: NumberProgressBar) {
        // The download uses data.updateUrl. Each progress value from the listener goes straight to
        // the dialog's bar.
        DownloadUtil.get().downloadApk(appUpdateInfo?.data?.updateUrl, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(savePath: String?) {
                val apkFile = File(savePath!!)
                // A mismatched file is deleted and handled through the normal failure path, which
                // shows a toast and closes the dialog.
                if (!isSignedLikeThisApp(apkFile)) {
                    apkFile.delete()
                    onDownloadFailed()
                    return
                }
                DownloadUtil.installApk(baseContext, apkFile)
                appVersionDownDialog?.dismiss()
            }

            override fun onDownloading(progress: Int) {
                numberProgressBar.progress = progress
            }

            override fun onDownloadFailed() {
                Toast.makeText(this@AboutUsActivity, getString(R.string.download_fail), Toast.LENGTH_SHORT).show()
                appVersionDownDialog?.dismiss()
            }
        })
    }

    /**
     * Returns true only if the archive can be parsed, its package name equals this app's, both
     * signature arrays are present, and the archive has at least one signature. The two signature
     * sets must also be equal. Comparing sets ignores order and duplicates. Any exception, such as
     * an unreadable file, gives false.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(apkFile: File): Boolean {
        return try {
            val archiveInfo = packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES)
                    ?: return false
            if (archiveInfo.packageName != packageName) return false
            val installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val archiveSignatures = archiveInfo.signatures ?: return false
            val installedSignatures = installedInfo.signatures ?: return false
            archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
        } catch (e: Exception) {
            false
        }
    }
}
