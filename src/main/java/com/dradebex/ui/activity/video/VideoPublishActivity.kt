/*
 * Drives a screen for publishing a video post: it takes a video path and a thumbnail path from the
 * launching intent, shows the thumbnail, and lets the user write text, swap the video, attach a
 * location and preview the clip. Confirming passes the paths, text and chosen city to the
 * presenter, which reports back through fail or publishVideoSuccess; both hide the loading dialog.
 * Draft state lives in SPUtils under the keys video_text, video_imagePath and video_thumbnailPath.
 * The keep/discard dialog writes or clears these keys, back press clears them, and initData reads
 * back only the text. A location flows from a permission request to AddLocationActivity, then
 * through onActivityResult to realLocation, which sets the location field.
 */
package com.dradebex.ui.activity.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fish.tudou.R
import com.dradebex.bean.LocationAddressBean
import com.dradebex.beans.message.VideoMessage
import com.dradebex.db.entity.MessageEntity
import com.dradebex.dialog.CommonDialog
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ChatImageBrowseActivity
import com.dradebex.ui.activity.dynamic.location.AddLocationActivity
import com.dradebex.ui.fragment.ChatImageBrowseFragment
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.video
import kotlinx.android.synthetic.main.activity_publish_video.*

class VideoPublishActivity : MVPBaseActivity<VideoPublishContract.View, VideoPublishPresenter>(), VideoPublishContract.View {



    // Null until the location picker returns a Data object; its ad_info city is sent with the
    // upload, or an empty string when there is none.
    private var location: LocationAddressBean.Data? = null
    // Request code that onActivityResult matches to route the picker's result to realLocation.
    private val REQUSET_LOCATION = 1
    var thumbnailPath = ""
    // Holds the video file itself, as the preview passes it as videoUrl; it is replaced when the
    // user picks another video.
    var imagePath = ""

    override fun getLayoutRes(): Int {
        return R.layout.activity_publish_video
    }

    override fun initView() {
        imagePath = intent.getStringExtra("imagePath")
        thumbnailPath = intent.getStringExtra("thumbnailPath")
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

                // Text that is only whitespace counts as blank and stops publishing before any
                // loading dialog appears.
                if (et_moment_add_content?.text.toString().isBlank()!!){
                    toast("文本内容不能为空")
                    return@setOnClickListener
                }
                showLoading("加载中…")

                // Fast repeated taps are filtered so a second tap does not start another upload.
                if (!DoubleUtils.isFastDoubleClick())
                mPresenter.uoloadVideo(imagePath,thumbnailPath, et_moment_add_content.text.toString(), location?.ad_info?.city ?: "")

        }
        findViewById<TextView>(R.id.save).setOnClickListener {
            // Both dialog choices close the screen; they differ only in whether the draft keys are
            // written or cleared.
            CommonDialog.getInstance()
                    .init(this)
                    .setTitle("保留此次编辑")
                    .setMessage("")
                    .setCancel("不保留")
                    .setDone("保留")
                    .setDoneTextColor(resources.getColor(R.color.main_color))
                    .setOnCancelClickListener(object : CommonDialog.OnCancelClickListener {
                        override fun onCancel(dialog: AlertDialog?) {
                            SPUtils.remove(context, "video_text")
                            SPUtils.remove(context, "video_imagePath")
                            SPUtils.remove(context, "video_thumbnailPath")
                            finish()
                        }


                    }).setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                        override fun onDone(dialog: AlertDialog?) {
                            val textContent = et_moment_add_content.text.toString()
                            // Empty text removes the key instead of storing an empty string, so
                            // initData's isEmpty check skips restoring it.
                            if (!TextUtils.isEmpty(textContent)) {
                                SPUtils.put(context, "video_text", textContent)
                            } else {
                                SPUtils.remove(context, "video_text")
                            }
                            // The paths are saved here, but this class reads back only the text
                            // key.
                            SPUtils.put(context, "video_imagePath", imagePath)
                            SPUtils.put(context, "video_thumbnailPath", thumbnailPath)
                            finish()
                        }

                    })


        }
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            video(object : ImageFileListener {
                override fun onSuccess(fs: ArrayList<AlbumFile>) {
                    // Only the first selected file is used, and the thumbnail is reloaded from the
                    // new path.
                    imagePath = fs[0]?.path!!
                    thumbnailPath = fs[0]?.thumbPath!!
                    GlideUtils.load(context, imagePath, fiv)
                }

                override fun onCancel(string: String) {

                }
            }, true)
        }
        rl_topic.visibility = View.GONE
        et_moment_add_content.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                // Warns only when the length equals exactly 50; nothing here trims the text.
                if (et_moment_add_content.text.length == 50) {
                    toast("视频内容最多输入50字")
                }
            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A draft therefore survives only if the user chose to keep it in the save dialog.
        SPUtils.remove(context, "video_text")
        SPUtils.remove(context, "video_imagePath")
        SPUtils.remove(context, "video_thumbnailPath")
    }

    override fun initData() {
        // Only the text is restored; the video comes from the intent extras read in initView.
        var text = SPUtils.getPreferences(context).getString("video_text", "")
        if (!TextUtils.isEmpty(text)) {
            et_moment_add_content.setText(text)
        }


        findViewById<RelativeLayout>(R.id.rl_add_location).setOnClickListener { view ->
            AndPermission.with(this)
                    .permission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    )
                    .requestCode(0)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {


                            val intent = Intent(this@VideoPublishActivity, AddLocationActivity::class.java)
                            // Sends the current location's id, or an empty string when none is
                            // chosen.
                            intent.putExtra("locationId", if (location == null) "" else {
                                location?.id
                            })

                            startActivityForResult(intent, REQUSET_LOCATION)
                        }

                        // If permission is refused, the picker is not opened and the location
                        // stays as it was.
                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            Toast.makeText(this@VideoPublishActivity, getString(R.string.picture_location), Toast.LENGTH_SHORT).show()
                        }
                    }).start()

        }

        findViewById<ImageView>(R.id.fiv).setOnClickListener {

            // The browse screen is configured through the fragment's shared instance, so these
            // setters must run before the startActivity call below. The single entry gets id 0 and
            // key 0, and both map back to fiv.
            val imageViewHashMap = HashMap<Long, ImageView>()
            imageViewHashMap[0] = fiv
            val imgList = arrayListOf<MessageEntity>()
            val entity = VideoMessage()
            entity.imageUrl = thumbnailPath
            entity.videoUrl = imagePath
            entity.id = 0L
            imgList.add(entity)
            ChatImageBrowseFragment.getInstance().setList(imgList)
            ChatImageBrowseFragment.getInstance().setCurrentPosition(0)
            ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap)
            ChatImageBrowseFragment.getInstance().setCurrentOutImageView(object : ChatImageBrowseFragment.OnCurrentOutImageView {
                override fun getOutImageView(position: Int): ImageView? {
                    return fiv
                }
            })
            fiv.context.startActivity(Intent(fiv.context, ChatImageBrowseActivity::class.java))
        }
        // Relies on imagePath having been filled from the intent in initView.
        GlideUtils.load(context, imagePath, fiv)
    }

    private fun realLocation(intent: Intent?) {
        // The picker returns its choice under the key "locationId"; a missing or non-Data extra
        // leaves the current location untouched.
        val handleBookmar =
                if (intent == null || intent.extras == null) null else intent.extras!!
                        .getSerializable("locationId")
        if (handleBookmar is LocationAddressBean.Data) {
            location = handleBookmar
            tv_location_title.text = location!!.title
            // Type 1 resets the label, icon and colour to the empty "add location" look, yet the
            // object is still stored above, so its city is still sent on confirm.
            if (location!!.type == 1) {
                findViewById<ImageView>(R.id.iv_location).setImageResource(R.mipmap.icon_location)
                findViewById<TextView>(R.id.tv_location_title).setTextColor(resources.getColor(R.color.chat_list_title))
                tv_location_title.text = "添加位置"
            } else {
                findViewById<TextView>(R.id.tv_location_title).setTextColor(resources.getColor(R.color.main_color))
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK for the location request are ignored, which keeps the
        // previous location.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                REQUSET_LOCATION -> realLocation(data)
                else -> {
                }
            }
        }
    }

    // On failure the screen stays open with the user's input, so publishing can be tried again.
    override fun fail(msg: String) {
        hideLoading()
        toast(msg)
    }

    // Success closes the screen without touching the saved draft keys.
    override fun publishVideoSuccess() {
        hideLoading()
        finish()
    }
}
