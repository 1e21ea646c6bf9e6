/*
 * Shows the user's current avatar beside a target image, passes the target path to the presenter's
 * reqloadlUrl, and lets success(String) switch the screen between a failed state and a passed
 * state. In the failed state the user can pick a new photo, which ClipImageActivity crops and the
 * presenter uploads. changeAvatarSuccess then stores the returned user, redraws the avatar and
 * runs the check again. The commit button either closes the screen or moves on to
 * AuthRealActivity, depending on which state is showing.
 */
package com.dradebex.ui.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import com.fish.tudou.R
import com.dradebex.beans.AuthStatus
import com.dradebex.beans.UserInfo
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ablum.clip.ClipImageActivity
import com.dradebex.ui.activity.ablum.clip.FileUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.singleImage
import kotlinx.android.synthetic.main.activity_auth_apply.*

class AuthApplyActivity : MVPBaseActivity<AuthContract.View, AuthPresenter>(),
    AuthContract.View {

    // Request code that ties the crop screen's result back to onActivityResult.
    val REQUEST_CROP_PHOTO = 102

    // Read once on first use; throws if the starting Intent lacks the targetUrl extra.
    val targePath: String by lazy { intent.getStringExtra("targetUrl")!! }

    override fun getLayoutRes(): Int {
        return R.layout.activity_auth_apply
    }

    override fun initView() {
        toolbarTitle.text = "真人认证"
        val userInfo = getUserInfo()
        GlideUtils.loadAvatar(context, userInfo.avatar, img1)
        GlideUtils.loadAvatar(context, targePath, img2)
        mPresenter.reqloadlUrl(targePath)
    }

    override fun initData() {

        tv_commit.setOnClickListener {
            // tv_avatar is hidden only in the passed state, so its visibility doubles as the check
            // result here.
            if (tv_avatar.visibility == View.GONE) {
                finish()
            } else {
                val intent = Intent(this, AuthRealActivity::class.java)
                // A negative request code delivers no result back, so this only starts the next
                // screen before this one closes.
                startActivityForResult(intent, -1)
                finish()
            }
        }

        tv_avatar.setOnClickListener {
            singleImage(this, object : SingleImageListener {
                override fun onSuccess(path: String) {
                    val intent = Intent()
                    intent.setClass(this@AuthApplyActivity, ClipImageActivity::class.java)
                    // The crop screen receives type 2 along with the picked image's Uri.
                    intent.putExtra("type", 2)
                    intent.data = Uri.parse(path)
                    startActivityForResult(intent, REQUEST_CROP_PHOTO)
                }

                override fun onCancel(string: String) {

                }
            }, true)
        }
    }


    ///剪切头像是回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed crop returns here with nothing uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return
        } else if (requestCode == REQUEST_CROP_PHOTO) {
            val file = data?.data
            file?.let {
                // The presenter upload takes a file path, so the cropped Uri is turned into one
                // first.
                val imageUrl = FileUtil.getRealFilePathFromUri(applicationContext, it)
                mPresenter.uploadlAvatar(imageUrl)
            }
        }
    }

    override fun successToken(data: String) {
    }

    override fun success(data: AuthStatus) {
    }

    override fun success(data: String) {
        hideLoading()
        // Only the exact string "0" counts as a failure; any other reply, an empty one included,
        // shows the passed state.
        if (data == "0") {
            tv_fail.visibility = View.VISIBLE
            tv_success.visibility = View.GONE
            tv_avatar.visibility = View.VISIBLE
            tv_commit.text = "重现拍照"
            toast(this, "审核未通过")
        } else {
            tv_fail.visibility = View.GONE
            tv_success.visibility = View.VISIBLE
            tv_avatar.visibility = View.GONE
            tv_commit.text = "知道了"
        }
    }

    override fun success() {
    }

    override fun changeAvatarSuccess(data: UserInfo) {
        SPUtil.putData(data)//保存用户信息到本地
        GlideUtils.loadAvatar(context, data.avatar, img1)
        // Re-runs the check against the same target image with the new avatar.
        mPresenter.reqloadlUrl(targePath)
    }


    override fun fail(msg: String) {
        hideLoading()
        toast(this, msg)
    }

}
