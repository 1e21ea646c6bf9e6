/*
 * Feedback screen where the user picks up to five images from the album or the camera, types text
 * with a length counter shown out of 100, and submits both through the presenter. Picked images
 * build up in files, and handleImageItemPickData pushes that list into the grid adapter after each
 * pick. Tapping a thumbnail loads every path into the shared ImageBrowseFragment instance, then
 * opens ImageBrowseActivity. The presenter answers through fail, which shows a toast, or success,
 * which shows a toast and closes the screen.
 */
package com.dradebex.ui.activity.mine.setting.feedback

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fish.tudou.R
import com.dradebex.adapter.FullyGridLayoutManager
import com.dradebex.adapter.GridImageAdapter
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.dialog.AvatarSelectPictureDialog
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.yanzhenjie.album.AlbumFile
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.camera
import com.telrovia.demo.ex.image

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : MVPBaseActivity<FeedBackContract.View, FeedBackPresenter>(),
    FeedBackContract.View {

    // Created in initView; initData and handleImageItemPickData reach it through ?. so they do
    // nothing while it is still null.
    var mAdapter:GridImageAdapter?=null

    // Shared list of picked images: both pick paths append here, the adapter is given this list,
    // the preview reads paths from it, and submit sends it.
    var files = ArrayList<AlbumFile>()
    override fun getLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {

        toolbarTitle.text="反馈与建议"


        // The add-picture tile opens a dialog offering two sources; each one appends to files and
        // then refreshes the grid.
        mAdapter =
            GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
                override fun onAddPicClick() {


                    val dialog =
                        AvatarSelectPictureDialog(
                            context
                        )
                    dialog.setOnSelectSexItemClickListener(object :
                        AvatarSelectPictureDialog.OnSelectPictureItemClickListener {
                        override fun onSelectPictureItemClick() {

                            // The album pick receives the current files and a limit of 5, and the
                            // returned selection is added to files rather than replacing it.
                            image(this@FeedBackActivity,object : ImageFileListener {
                                override fun onSuccess(fs: ArrayList<AlbumFile>) {

                                    files.addAll(fs)
                                    handleImageItemPickData()

                                }

                                override fun onCancel(string: String) {

                                }

                            },files,5,true)

                        }

                        override fun onSavaImageItemClick() {
                            camera(this@FeedBackActivity,object :SingleImageListener{
                                override fun onSuccess(path: String) {
                                    // The camera returns only a path, so it is wrapped in a new
                                    // AlbumFile to fit the same list.
                                    val albumFile = AlbumFile()
                                    albumFile.path=path
                                    files.add(albumFile)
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

        val recycler = findViewById<RecyclerView>(R.id.recycler)
        // Vertical grid with three columns.
        recycler.layoutManager = FullyGridLayoutManager(
            recycler.context, 3,
            GridLayoutManager.VERTICAL, false
        )
        recycler.adapter = mAdapter


        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The counter shows 0 for whitespace-only text and the raw length otherwise, e.g. "
            // ok" shows 4/100 while "   " shows 0/100.
            override fun afterTextChanged(s: Editable?) {

                if (et_content.text.toString().isBlank()) {
                    et_num.text = "0/100"
                } else {
                    et_num.text = "${et_content.text.length}/100"
                }

            }

        })
        // Matches the limit of 5 passed to the album picker.
        mAdapter?.setSelectMax(5)

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            // Checks run in order: at least one image, then non-empty content; the phone field is
            // not checked and is passed as the model argument.
            if (files.size==0){
                toast(this,"图片不能为空")
            }else{
                if (findViewById<EditText>(R.id.et_content).text.toString().isEmpty()){
                    toast(this,"内容不能为空")
                }else{
                    mPresenter.feedback(
                        files,
                        findViewById<EditText>(R.id.et_content).text.toString(),
                        findViewById<EditText>(R.id.et_phone).text.toString()
                    )
                }
            }
        }

    }

    // Hands the shared files list to the adapter and redraws the whole grid.
    fun handleImageItemPickData() {
        mAdapter?.setList(files)
        mAdapter?.notifyDataSetChanged()
    }

    override fun initData() {

        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, itemView: View, imageView: ImageView) {


                val imagerViewInfoList =
                    ArrayList<String>()
                val list = ArrayList<String>()

                // Builds the path list in files order, so position points to the same image in
                // both.
                if (files.size > 0) {

                    for (i in 0 until files.size) {

                        imagerViewInfoList.add(files[i].path)
                        list.add(files[i].path)
                    }

                    val currentFile = files[position]

                    // Preview state lives on the ImageBrowseFragment singleton and must be set
                    // before ImageBrowseActivity starts.
                    ImageBrowseFragment.getInstance().setList(list)
                    ImageBrowseFragment.getInstance().setCurrentPosition(position)

                    ImageBrowseFragment.getInstance()
                        .setImageViewHashMap(mAdapter?.getImageViewHashMap())
                    ImageBrowseFragment.getInstance().setCurrentOutImageView(object :
                        ImageBrowseFragment.OnCurrentOutImageView {
                        // Maps a preview position back to its grid thumbnail by path through the
                        // adapter's image-view map; returns null if that path has no entry.
                        override fun getOutImageView(position: Int): View? {
                            val imagerView =
                                mAdapter?.getImageViewHashMap()?.get(
                                    list[position]
                                )
                            return imagerView
                        }
                    })

                    context.startActivity(
                        Intent(
                            context,
                            ImageBrowseActivity::class.java
                        )
                    )

                }

            }

        })
        // Pushes the initial files list into the adapter.
        handleImageItemPickData()
    }

    override fun fail(msg: String) {

        toast(this, msg)
    }

    override fun success() {
        toast(this, "提交成功")
        // The screen closes only after a successful submit; on failure the user keeps their input.
        finish()
    }

}
