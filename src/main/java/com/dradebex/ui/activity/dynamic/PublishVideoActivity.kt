/*
 * Composes and posts a video with optional text, location and topic. The video and thumbnail paths
 * come in as intent extras and can be replaced through the album picker. The location and topic
 * screens feed results back through onActivityResult into the fields that the confirm button
 * passes to the presenter's uoloadVideo. A draft is stored in SPUtils preferences from the save
 * dialog and cleared on back press or on "not keep", and initData restores only the draft text. On
 * success a DynamicEvent is posted to EventBus and the screen finishes.
 */
package com.dradebex.ui.activity.dynamic

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fish.tudou.R
import com.dradebex.bean.LocationAddressBean
import com.dradebex.beans.message.VideoMessage
import com.dradebex.db.entity.MessageEntity
import com.dradebex.dialog.CommonDialog
import com.dradebex.events.DynamicEvent
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ChatImageBrowseActivity
import com.dradebex.ui.activity.dynamic.location.AddLocationActivity
import com.dradebex.ui.activity.dynamic.topic.select.SelectTopicActivity
import com.dradebex.ui.fragment.ChatImageBrowseFragment
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.video
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_publish_video.*
import java.util.ArrayList
import java.util.HashMap

class PublishVideoActivity : MVPBaseActivity<PublishContract.View, PublishPresenter>(), PublishContract.View {
    /**
     * Request codes that onActivityResult uses to tell location results (1) from topic results
     * (REQUSET_TOPIC, 2).
     */
    val REQUSET_LOCATION = 1
    private val REQUSET_TOPIC = 2
    var thumbnailPath: String = ""
    /**
     * Holds the video file path: it is sent as the first upload argument and used as videoUrl when
     * previewing.
     */
    var imagePath: String = ""
    /**
     * Stays null until AddLocationActivity returns one, and the upload then sends an empty city.
     */
    private var location: LocationAddressBean.Data? = null
    /**
     * A value of 0 means no topic; it is set from the launch intent or from a topic result.
     */
    var tid: Int = 0
    override fun getLayoutRes(): Int = R.layout.activity_publish_video

    override fun initView() {
        imagePath = intent.getStringExtra("imagePath")
        thumbnailPath = intent.getStringExtra("thumbnailPath")
        // When launched with a topic, the label and icon start in the selected style, with the
        // text taken from "tid_content".
        if (intent.hasExtra("tid")) {
            tid = intent.getIntExtra("tid", 0)
            val content = intent.getStringExtra("tid_content")
            tv_topic_title.text = content
            iv_topic.setImageResource(R.mipmap.icon_topic_blue)
            tv_topic_title.setTextColor(resources.getColor(R.color.main_color))
        }
        tv_confirm.setOnClickListener {
            // Loading is shown even when the tap is rejected as a fast double click, and only fail
            // or publishVideoSuccess hide it.
            showLoading("加载中…")
            if (!DoubleUtils.isFastDoubleClick()) {
                // Null text becomes "" and a missing location or city becomes "", so every upload
                // argument is non-null.
                mPresenter.uoloadVideo(imagePath, thumbnailPath, if (et_moment_add_content?.text == null) "" else et_moment_add_content.text.toString(), location?.ad_info?.city ?: "", tid)
            }
        }
        // The dialog's cancel clears the draft and leaves, and done stores the draft and leaves,
        // so either choice finishes the activity.
        save.setOnClickListener {
            CommonDialog.getInstance().init(this)
                    .setTitle("保留此次编辑")
                    .setMessage("")
                    .setCancel("不保留")
                    .setDone("保留")
                    .setDoneTextColor(resources.getColor(R.color.main_color))
                    .setOnCancelClickListener(object : CommonDialog.OnCancelClickListener {
                        override fun onCancel(dialog: AlertDialog?) {
                            // Removing all three keys means the next initData finds no draft text
                            // to restore.
                            SPUtils.remove(context, "video_dynamic_text")
                            SPUtils.remove(context, "video_dynamic_imagePath")
                            SPUtils.remove(context, "video_dynamic_thumbnailPath")
                            finish()
                        }
                    })
                    .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                        override fun onDone(dialog: AlertDialog?) {
                            val textContent = et_moment_add_content.text.toString()
                            // Empty text removes the key instead of storing "", so initData's
                            // isEmpty check skips restoring.
                            if (!TextUtils.isEmpty(textContent)) {
                                SPUtils.put(context, "video_dynamic_text", textContent)
                            } else {
                                SPUtils.remove(context, "video_dynamic_text")
                            }
                            // The paths are stored whether or not there is text, though this class
                            // only reads back the text.
                            SPUtils.put(context, "video_dynamic_imagePath", imagePath)
                            SPUtils.put(context, "video_dynamic_thumbnailPath", thumbnailPath)
                            finish()
                        }
                    })
        }
        tv_change.setOnClickListener({
            // Opens the video picker. On success the first chosen file replaces both paths and
            // reloads the preview, and a cancel keeps the current video.
            video(this@PublishVideoActivity, object : ImageFileListener {
                override fun onSuccess(fs: ArrayList<AlbumFile>) {
                    imagePath = fs[0].path
                    thumbnailPath = fs[0].thumbPath
                    GlideUtils.load(context, imagePath, fiv!!)
                }

                override fun onCancel(string: String) {

                }
            }, true)
        })
        et_moment_add_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The toast fires only when the length is exactly 200, not for any other length.
                if (et_moment_add_content.text.length == 200) {
                    toast("动态内容最多输入200字")
                }
            }
        })
    }

    override fun onBackPressed() {
        // Finishes first, then discards any saved draft, so leaving by back never keeps one.
        super.onBackPressed()
        SPUtils.remove(context, "video_dynamic_text")
        SPUtils.remove(context, "video_dynamic_imagePath")
        SPUtils.remove(context, "video_dynamic_thumbnailPath")
    }

    override fun initData() {
        // Only the text is restored here, while the media paths always come from the launch
        // intent.
        val text = SPUtils.getPreferences(context)
                .getString("video_dynamic_text", "")
        if (!TextUtils.isEmpty(text)) {
            et_moment_add_content.setText(text)
        }
        rl_add_location.setOnClickListener({
            // Asks for the location permissions. If they are granted, it opens AddLocationActivity
            // with the current location id, or "" when none is set. If they are denied, it shows a
            // toast.
            AndPermission.with(this@PublishVideoActivity)
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
                    .requestCode(0)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            val intent = Intent(this@PublishVideoActivity, AddLocationActivity::class.java)
                            intent.putExtra("locationId", if (location == null) "" else location?.id)
                            startActivityForResult(intent, REQUSET_LOCATION)
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            Toast.makeText(this@PublishVideoActivity, getString(R.string.picture_location), Toast.LENGTH_SHORT).show()
                        }
                    }).start()
        })
        fiv.setOnClickListener({
            // Builds a one-item list for the shared ChatImageBrowseFragment instance: a
            // VideoMessage with id 0, whose preview view is keyed 0L in the map.
            val imageViewHashMap = HashMap<Long, ImageView>()
            imageViewHashMap[0L] = fiv
            val imgList = ArrayList<MessageEntity>()
            val entity = VideoMessage()
            entity.imageUrl = thumbnailPath
            entity.videoUrl = imagePath
            entity.setId(0)
            imgList.add(entity)
            ChatImageBrowseFragment.getInstance().setList(imgList)
            ChatImageBrowseFragment.getInstance().currentPosition = 0
            ChatImageBrowseFragment.getInstance().imageViewHashMap = imageViewHashMap
            // Always returns fiv whatever the position, since the list holds a single item.
            ChatImageBrowseFragment.getInstance().setCurrentOutImageView { position ->
                fiv
            }
            fiv.context.startActivity(Intent(fiv.context, ChatImageBrowseActivity::class.java))
        })
        //话题
        rl_topic.setOnClickListener({
            val intent = Intent(this@PublishVideoActivity, SelectTopicActivity::class.java)
            startActivityForResult(intent, REQUSET_TOPIC)
        })
        // Shows the preview of the incoming video when the screen opens.
        GlideUtils.load(context, imagePath, fiv!!)
    }

    /**
     * Reads the chosen location from the "locationId" Serializable extra and ignores any other
     * type.
     */
    private fun realLocation(intent: Intent?) {
        val bundle = intent?.extras
        val serializable = bundle?.getSerializable("locationId")
        if (serializable is LocationAddressBean.Data) {
            location = serializable
            tv_location_title.text = location?.title
            // Type 1 resets the label and icon to the placeholder style, but the object is still
            // kept in location, so its city is still sent on upload.
            if (location?.type == 1) {
                iv_location.setImageResource(R.mipmap.icon_location)
                tv_location_title.setTextColor(resources.getColor(R.color.chat_list_title))
                tv_location_title.text = "添加位置"
            } else {
                tv_location_title.setTextColor(resources.getColor(R.color.main_color))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, leaving location and topic unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUSET_LOCATION) {
                realLocation(data)
            } else if (requestCode == REQUSET_TOPIC) {
                // An OK result with no "content" extra clears the topic: tid goes back to 0 and
                // the default label and icon return.
                if (data == null || !data.hasExtra("content")) {
                    tid = 0
                    tv_topic_title.setTextColor(resources.getColor(R.color.chat_list_title))
                    tv_topic_title.text = "参与话题"
                    iv_topic.setImageResource(R.mipmap.icon_topic)
                    return
                }
                // If the extra is missing, tid falls back to 0, the same as no topic.
                tid = data.getIntExtra("tid", 0)
                val content = data.getStringExtra("content")
                tv_topic_title.text = content
                iv_topic.setImageResource(R.mipmap.icon_topic_blue)
                tv_topic_title.setTextColor(resources.getColor(R.color.main_color))
            }
        }
    }

    /**
     * Hides loading and shows the message, leaving the screen open so the user can tap confirm
     * again.
     */
    override fun fail(msg: String) {
        hideLoading()
        toast(msg)
    }

    override fun publishPhotoSuccess() {

    }

    override fun publishTextSuccess() {

    }

    override fun publishVideoSuccess() {
        // The event carries a null payload, and draft keys are not cleared on this path.
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_PUBLISH, null))
        hideLoading()
        finish()
    }

}
