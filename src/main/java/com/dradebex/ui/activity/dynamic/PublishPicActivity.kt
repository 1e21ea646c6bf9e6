/*
 * Lets the user compose a picture post by collecting gallery or camera images into a shared list
 * shown in a three-column grid, plus text, an optional topic and a location, and hands them to the
 * presenter to publish. The files list is the one source that the grid, the image browser, the
 * draft save and the upload all read, and each change to it must be followed by
 * handleImageItemPickData so the adapter sees it. Initial images and topic arrive as intent
 * extras, draft text comes from preferences in initData, and topic and location come back through
 * onActivityResult, keyed by the two request codes. On publish success it posts a DYNAMIC_PUBLISH
 * event and closes.
 */
package com.dradebex.ui.activity.dynamic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.fish.tudou.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradebex.adapter.FullyGridLayoutManager
import com.dradebex.adapter.GridImageAdapter
import com.dradebex.bean.LocationAddressBean
import com.dradebex.dialog.AvatarSelectPictureDialog
import com.dradebex.dialog.CommonDialog
import com.dradebex.events.DynamicEvent
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.ui.activity.dynamic.location.AddLocationActivity
import com.dradebex.ui.activity.dynamic.topic.select.SelectTopicActivity
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.dradebex.utils.SPUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.camera
import com.telrovia.demo.ex.image
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_publish_pic.*

class PublishPicActivity : MVPBaseActivity<PublishContract.View, PublishPresenter>(), PublishContract.View {

    // Selected images in display order; replaced when the intent carries a pic_files JSON list,
    // then appended to by the gallery and camera callbacks.
    var files = arrayListOf<AlbumFile>()
    var mAdapter: GridImageAdapter? = null
    // Topic id sent with the post; 0 is used whenever neither the intent nor a topic result
    // supplies one.
    var tid = 0
    // Place picked in AddLocationActivity; its city, or an empty string while null, is sent with
    // the post.
    internal var location: LocationAddressBean.Data? = null
    // Request codes that onActivityResult uses to tell a location result (1) from a topic result
    // (2).
    internal val REQUSET_LOCATION = 1
    private val REQUSET_TOPIC = 2
    override fun getLayoutRes(): Int {
        return R.layout.activity_publish_pic
    }

    override fun initView() {
        // Restores images passed in as a JSON array of AlbumFile, the same shape the save dialog
        // writes under pic_files; an empty string keeps the empty list.
        if (intent.hasExtra("pic_files")) {
            val imageList = intent.getStringExtra("pic_files")

            if (imageList.isNotEmpty()) {
                files = Gson().fromJson(imageList, object : TypeToken<List<AlbumFile>>() {}.type) as ArrayList<AlbumFile>
            }
        }
        // A topic chosen by the caller marks the topic row as selected, with the same blue icon
        // and main color used when SelectTopicActivity returns one.
        if (intent.hasExtra("tid")) {
            tid = intent.getIntExtra("tid", 0)
            val content = intent.getStringExtra("tid_content")
            tv_topic_title.text = content
            iv_topic.setImageResource(R.mipmap.icon_topic_blue)
            tv_topic_title.setTextColor(resources.getColor(R.color.main_color))
        }
        // The add tile opens a two-choice dialog: the gallery picker, which is given the current
        // files together with 9 and true, or the camera, whose single path is wrapped in a new
        // AlbumFile; both success paths append and refresh the grid, and cancel does nothing.
        mAdapter = GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                AvatarSelectPictureDialog(context).apply {
                    setOnSelectSexItemClickListener(object: AvatarSelectPictureDialog.OnSelectPictureItemClickListener {
                        override fun onSelectPictureItemClick() {
                            image(this@PublishPicActivity,object:ImageFileListener {
                                override fun onSuccess(fs: ArrayList<AlbumFile>) {
                                    // Appends rather than replaces, so each new batch lands after
                                    // the images already shown.
                                    files.addAll(fs)
                                    handleImageItemPickData()
                                }

                                override fun onCancel(string: String) {
                                }

                            },files,9,true)
                        }

                        override fun onSavaImageItemClick() {
                            camera(this@PublishPicActivity,object: SingleImageListener{
                                override fun onSuccess(path: String) {
                                    val albumFile = AlbumFile()
                                    albumFile.path = path
                                    files.add(albumFile)
                                    handleImageItemPickData()
                                }

                                override fun onCancel(string: String) {
                                }

                            })
                        }
                    })
                }.show()

            }
        })
        recycler.layoutManager = FullyGridLayoutManager(recycler.context, 3, GridLayoutManager.VERTICAL, false)
        recycler.adapter = mAdapter



        et_moment_add_content.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The toast fires only when the length equals exactly 200 after an edit; no length cap
            // is set here.
            override fun afterTextChanged(s: Editable?) {
                if(et_moment_add_content.getText().length == 200)
                    toast(this@PublishPicActivity,"动态内容最多输入200字")
            }
        })

        // The save button asks whether to keep the draft, and either answer finishes the activity.
        save.setOnClickListener {
            CommonDialog.getInstance()
                    .init(this)
                    .setTitle("保留此次编辑")
                    .setMessage("")
                    .setCancel("不保留")
                    .setDone("保留")
                    .setDoneTextColor(resources.getColor(R.color.main_color))
                    .setOnCancelClickListener(object : CommonDialog.OnCancelClickListener {
                        override fun onCancel(dialog: AlertDialog?) {
                            // Choosing "不保留" drops the saved text and image list and leaves the screen.
                            SPUtils.remove(context, "pic_text")
                            SPUtils.remove(context, "pic_files")
                            finish()
                        }

                    })
                    .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                        override fun onDone(dialog: AlertDialog?) {
                            // Keeping stores non-empty text under pic_text (empty text clears that
                            // key) and always stores files as JSON under pic_files, so an empty
                            // list is stored as [].
                            val textContent = et_moment_add_content.getText().toString()
                            if(!TextUtils.isEmpty(textContent)) SPUtils.put(context, "pic_text", textContent) else SPUtils.remove(context,"pic_text")
                            SPUtils.put(context, "pic_files", GsonUtils.toJson(files, object : TypeToken<List<AlbumFile>>() {}.type))
                            finish()
                        }
                    })
        }
        tv_confirm.setOnClickListener {
            // With no images the post goes out as text only and needs non-empty text; with images,
            // empty text is allowed and sent as an empty string.
            if (files.size == 0) {
                //纯文字内容
                if (et_moment_add_content?.text.isNullOrEmpty()) {
                    toast(this,"内容不能为空")
                    return@setOnClickListener
                }
                showLoading("加载中…")
                // A tap that DoubleUtils reports as a fast double click does not reach the
                // presenter.
                if (!DoubleUtils.isFastDoubleClick()) {
                    // City falls back to an empty string when no location is picked or it has no
                    // ad_info.
                    mPresenter.publishText(et_moment_add_content.text.toString(), location?.ad_info?.city ?: "",tid)
                }
            } else {
                showLoading("加载中…")
                if (!DoubleUtils.isFastDoubleClick()) {
                    mPresenter.uploadPhotos(files, if (et_moment_add_content?.text == null) "" else et_moment_add_content.text.toString(), location?.ad_info?.city ?: "",tid)
                }
            }
        }
    }

    // Leaving with Back discards any stored draft, the same as choosing not to keep it in the save
    // dialog.
    override fun onBackPressed() {
        super.onBackPressed()
        SPUtils.remove(context,"pic_text")
        SPUtils.remove(context, "pic_files")
    }

    override fun initData() {
        // Restores draft text from the pic_text preference; a missing or empty value leaves the
        // field as it is.
        val text = SPUtils.getPreferences(context).getString("pic_text", "")
        if(!TextUtils.isEmpty(text)) et_moment_add_content.setText(text)
        // Picking a location first requests the three location permissions; when they are granted,
        // the current location id (empty when none) is passed to AddLocationActivity, and a denial
        // only shows a toast.
        rl_add_location.setOnClickListener {
            AndPermission.with(this).permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).requestCode(0)
                    .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            val intent = Intent(this@PublishPicActivity, AddLocationActivity::class.java)
                            intent.putExtra("locationId", if (location == null) "" else location?.id)
                            startActivityForResult(intent, REQUSET_LOCATION)
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            Toast.makeText(this@PublishPicActivity, getString(R.string.picture_location), Toast.LENGTH_SHORT).show()
                        }

                    }).start()
        }
        rl_topic.setOnClickListener {
            val intent = Intent(this, SelectTopicActivity::class.java)
            startActivityForResult(intent, REQUSET_TOPIC)
        }
        if (mAdapter != null) {
            mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
                // Tapping an image builds a list of all file paths and sets it, the tapped
                // position and the adapter's path-to-ImageView map on the shared
                // ImageBrowseFragment instance, which must happen before ImageBrowseActivity
                // starts.
                override fun onItemClick(position: Int, itemView: View?, imageView: ImageView?) {
                    val imagerViewInfoList = ArrayList<String>()
                    val list = ArrayList<String>()
                    if (files.size > 0) {
                        for (i in 0 until files.size) {
                            imagerViewInfoList.add(files[i].path)
                            list.add(files[i].path)
                        }
                        ImageBrowseFragment.getInstance().list = list
                        ImageBrowseFragment.getInstance().currentPosition = position
                        ImageBrowseFragment.getInstance().imageViewHashMap = mAdapter?.imageViewHashMap
                        ImageBrowseFragment.getInstance().currentOutImageView = object : ImageBrowseFragment.OnCurrentOutImageView {
                            // Finds the on-screen thumbnail by the path of the page now shown;
                            // returns null if that path is not in the adapter's map.
                            override fun getOutImageView(position: Int): View? {
                                val imageUrl = list[position]
                                return mAdapter?.imageViewHashMap?.get(imageUrl)
                            }
                        }
                        context.startActivity(Intent(context, ImageBrowseActivity::class.java))
                    }
                }

            })
        }
        // Pushes the current files, including any taken from the intent, into the grid.
        handleImageItemPickData()
    }
    // Hands the list itself to the adapter and redraws every item; call this after each change to
    // files.
    internal fun handleImageItemPickData() {
        mAdapter?.setList(files)
        mAdapter?.notifyDataSetChanged()

    }

    // Reads the place returned under the locationId extra; anything that is not a
    // LocationAddressBean.Data leaves location unchanged. A place with type 1 is still stored, but
    // the label returns to the 添加位置 prompt in the grey title color, while other types show their
    // title in the main color.
    private fun realLocation(intent: Intent?) {
        val obj = intent?.extras?.getSerializable("locationId")
        if (obj is LocationAddressBean.Data) {
            location = obj
            tv_location_title.text = location!!.title
            if (location!!.type == 1) {
                tv_location_title.setTextColor(resources.getColor(R.color.chat_list_title))
                tv_location_title.text = "添加位置"
            } else {
                tv_location_title.setTextColor(resources.getColor(R.color.main_color))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled, so cancelling either picker keeps the previous topic
        // and location.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUSET_LOCATION) {
                realLocation(data)
            } else if (requestCode == REQUSET_TOPIC) {
                // An OK topic result without a content extra clears the topic: tid goes back to 0
                // and the row shows the 参与话题 prompt with the plain icon.
                if (data != null && data.hasExtra("content")) {
                    tid = data.getIntExtra("tid", 0)
                    val content = data.getStringExtra("content")
                    tv_topic_title.text = content
                    iv_topic.setImageResource(R.mipmap.icon_topic_blue)
                    tv_topic_title.setTextColor(resources.getColor(R.color.main_color))
                }else{
                    tid = 0
                    tv_topic_title.setTextColor(resources.getColor(R.color.chat_list_title))
                    tv_topic_title.text="参与话题"
                    iv_topic.setImageResource(R.mipmap.icon_topic)
                }
            }
        }
    }

    // Presenter failure path: hides the loading indicator shown by the confirm button and toasts
    // the message.
    override fun fail(msg: String) {
        hideLoading()
        toast(this, msg)
    }

    // Announces the new post over EventBus, then hides the loading indicator and closes;
    // publishTextSuccess repeats these steps for text-only posts.
    override fun publishPhotoSuccess() {
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_PUBLISH, null))
        hideLoading()
        finish()
    }

    override fun publishVideoSuccess() {

    }

    override fun publishTextSuccess() {
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_PUBLISH, null))
        hideLoading()
        finish()
    }
}
