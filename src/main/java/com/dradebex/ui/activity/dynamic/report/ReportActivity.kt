/*
 * Collects up to five images and some text, then hands them to the presenter to submit a report
 * against a user and post. `files` is the state every step shares. Album and camera callbacks
 * append to it, `handleImageItemPickData` pushes it into the grid adapter, the item click builds
 * the image browser's list from it, and the confirm button passes it to the presenter. The
 * presenter answers through `success`, which toasts and closes the screen, or `fail`, which toasts
 * the message.
 */
package com.dradebex.ui.activity.dynamic.report

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.fish.tudou.R
import com.dradebex.adapter.FullyGridLayoutManager
import com.dradebex.adapter.GridImageAdapter
import com.dradebex.dialog.AvatarSelectPictureDialog
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.yanzhenjie.album.AlbumFile
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.camera
import com.telrovia.demo.ex.image
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : MVPBaseActivity<ReportContract.View, ReportPresenter>(), ReportContract.View {

    var mAdapter: GridImageAdapter? = null
    var files = ArrayList<AlbumFile>()
    // Read lazily from the "uid" extra on first use, so the intent is available by then; a missing
    // extra gives 0.
    val toUid by lazy { intent.getIntExtra("uid",0) }
    // The "toDailyId" extra arrives as a string and is parsed to Int; when it is absent, the Elvis
    // fallback gives 0.
    val toDailyId by lazy { intent.getStringExtra("toDailyId")?.toInt() ?: 0 }

    override fun getLayoutRes()= R.layout.activity_report

    override fun initView() {
        toolbarTitle.text = "举报"
        mAdapter =
            GridImageAdapter(
                getContext(),
                object : GridImageAdapter.onAddPicClickListener {
                    override fun onAddPicClick() {
                        val dialog = AvatarSelectPictureDialog(getContext())
                        dialog.setOnSelectSexItemClickListener(object : AvatarSelectPictureDialog.OnSelectPictureItemClickListener {
                            override fun onSelectPictureItemClick() {
                                //相册
                                image(this@ReportActivity, object : ImageFileListener{
                                    override fun onSuccess(fs: ArrayList<AlbumFile>) {
                                        // Picked files are appended to the existing list; that
                                        // list and the limit of 5 are also passed to `image()`.
                                        files.addAll(fs)
                                        handleImageItemPickData()
                                    }

                                    override fun onCancel(string: String) {
                                    }
                                },files,5,true)
                            }

                            override fun onSavaImageItemClick() {
                                camera(this@ReportActivity, object : SingleImageListener{
                                    override fun onSuccess(path: String) {
                                        // The camera returns only a path, so it is wrapped in an
                                        // `AlbumFile` with just `path` set to fit the same list.
                                        val album = AlbumFile()
                                        album.path=path
                                        files.add(album)
                                        handleImageItemPickData()
                                    }

                                    override fun onCancel(string: String) {
                                    }
                                })
                            }
                        })
                        dialog.show()
                    }
                })

        recycler.layoutManager = FullyGridLayoutManager(
            recycler.context,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        recycler.adapter = mAdapter
        // This limit matches the 5 passed to `image()` above.
        mAdapter?.setSelectMax(5)
        tv_confirm.setOnClickListener {
            // Images are checked before text; each failed check toasts and returns early, so the
            // presenter is never called.
            if (files.size==0){
                toast(this,"图片不能为空")
                return@setOnClickListener
            }
            if (et_content.text.toString().isEmpty()){
                toast(this,"内容不能为空")
                return@setOnClickListener
            }
            mPresenter.report(files,et_content.text.toString(),toUid,toDailyId)
        }
    }


    fun handleImageItemPickData(){
        // The adapter receives the same list object, and the whole grid is redrawn rather than
        // single items.
        mAdapter?.setList(files)
        mAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        // `mAdapter` is only created in `initView`, so the listener is attached only if `initView`
        // ran first; otherwise the safe call skips it.
        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View, iv: ImageView) {
                val imagerViewInfoList = ArrayList<String>()
                val paths = ArrayList<String>()
                // With no files, nothing is collected and no browser opens.
                if (files.size > 0) {
                    for (i in 0 until files.size)
                    {
                        imagerViewInfoList.add(files[i].path)
                        paths.add(files[i].path)
                    }
                    val albumFile: AlbumFile = files[position]
                    // The browser reads its state from the shared `ImageBrowseFragment` instance,
                    // so list, position and view map must be set before the activity starts;
                    // tapping the third tile sets `currentPosition` to 2.
                    ImageBrowseFragment.getInstance().list = paths
                    ImageBrowseFragment.getInstance().currentPosition = position
                    ImageBrowseFragment.getInstance().imageViewHashMap = mAdapter?.imageViewHashMap
                    ImageBrowseFragment.getInstance()
                        .setCurrentOutImageView { position1 ->
                            val path = paths[position1]
                            // Maps a position in the browser back to its path, then to the grid's
                            // `ImageView` keyed by that path.
                            mAdapter?.imageViewHashMap?.get(path)
                        }
                    getContext().startActivity(
                        Intent(
                            getContext(),
                            ImageBrowseActivity::class.java
                        )
                    )
                }
            }
        })
    }

    override fun fail(msg: String) {
        toast(this,msg)
    }

    // On a successful submit, the screen closes after the toast.
    override fun success() {
        toast(this,"提交成功")
        finish()
    }

}
