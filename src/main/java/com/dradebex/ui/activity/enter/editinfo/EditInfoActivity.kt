/*
 * Collects a new user's profile over two pages of one screen and submits it through the presenter.
 * Page one (layout1) takes sex, name and birth date, and tv_confirm switches to page two
 * (layout2), which takes the avatar and invite code. Back press on page two returns to page one
 * instead of leaving. The avatar is picked with singleImage, cropped in ClipImageActivity and
 * returned through onActivityResult into avatar_path. tv_finish sends everything to reqloadlUrl,
 * and the presenter answers through fail or loginSuccess.
 */
package com.dradebex.ui.activity.enter.editinfo

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.app.IMApplication
import com.dradebex.beans.UserInfo
import com.dradebex.db.DBInterface
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ablum.clip.ClipImageActivity
import com.dradebex.ui.activity.ablum.clip.FileUtil
import com.dradebex.ui.activity.main.MainActivity
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ex.singleImage
import kotlinx.android.synthetic.main.activity_edit_info.*

class EditInfoActivity : MVPBaseActivity<EditInfoContract.View, EditInfoPresenter>(), EditInfoContract.View {


    // Seed values for the date picker, overwritten on each confirm so the picker reopens at the
    // last chosen date; before any pick it opens at 2000-1-1.
    var year = 2000
    var month = 1
    var day = 1
    // Sex choice sent unchanged to the presenter: -1 until a button is tapped, 0 after tv_male, 1
    // after tv_female.
    var male = -1

    // Lazy because the launching intent is only read on first use, after creation; it is null if
    // the caller did not put a "phone" extra.
    val phone by lazy {
        intent.getStringExtra("phone")

    }

    override fun getLayoutRes()= R.layout.activity_edit_info

    // Wires the two sex buttons as a toggle: each restyles both buttons so only the tapped one
    // shows the filled look and white icon and text.
    override fun initView() {

        findViewById<TextView>(R.id.tv_male).setOnClickListener {
            findViewById<TextView>(R.id.tv_male).setBackgroundResource(R.drawable.corner_30dp_61b5fd)
            tv_male.setDrawableLeft(R.mipmap.icon_male_white)
            tv_male.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_female).setBackgroundResource(R.drawable.corner_30dp_f0eff0)
            tv_female.setDrawableLeft(R.mipmap.icon_female)
            findViewById<TextView>(R.id.tv_female).setTextColor(resources.getColor(R.color.main_text_color))
            male = 0
            // Only ever enables tv_confirm here; it is disabled again only by the name watcher.
            // Comparing tv_date against the fixed literal detects whether a date was confirmed,
            // since a confirmed date replaces the text with year-month-day.
            if ("选择年龄" != tv_date.text.toString() && et_name.text.toString().isNotEmpty()) {
                tv_confirm.isEnabled = true
                findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
            }
        }

        findViewById<TextView>(R.id.tv_female).setOnClickListener {
            findViewById<TextView>(R.id.tv_male).setBackgroundResource(R.drawable.corner_30dp_f0eff0)
            tv_male.setDrawableLeft(R.mipmap.icon_male)
            findViewById<TextView>(R.id.tv_male).setTextColor(resources.getColor(R.color.main_text_color))
            findViewById<TextView>(R.id.tv_female).setBackgroundResource(R.drawable.corner_30dp_fe5e65)
            tv_female.setDrawableLeft(R.mipmap.icon_female_white)
            findViewById<TextView>(R.id.tv_female).setTextColor(Color.WHITE)
            male = 1

            if ("选择年龄" != tv_date.text.toString() && et_name.text.toString().isNotEmpty()) {
                tv_confirm.isEnabled = true
                findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
            }

        }
    }

    override fun initData() {
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }


        // The picked image path goes to ClipImageActivity rather than straight to the avatar view;
        // the cropped result comes back in onActivityResult under REQUEST_CROP_PHOTO.
        findViewById<ImageView>(R.id.img_icon).setOnClickListener {
            singleImage(this@EditInfoActivity, object : SingleImageListener {
                override fun onSuccess(path: String) {
                    val intent = Intent()
                    intent.setClass(this@EditInfoActivity, ClipImageActivity::class.java)
                    // The value 2 is read by ClipImageActivity; it is passed as given.
                    intent.putExtra("type", 2)
                    intent.data = Uri.parse(path)
                    startActivityForResult(intent, REQUEST_CROP_PHOTO)
                }

                override fun onCancel(reason: String) {
                }

            },true)
        }

        // Sends avatar_path, which stays empty unless a crop succeeded, together with the sex code
        // and the raw tv_date text, then waits for fail or loginSuccess to hide the loading view.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            showLoading("加载中…")
            mPresenter.reqloadlUrl(avatar_path,phone,et_name.text.toString(),male,tv_date.text.toString(),et_inviteCode.text.toString())
        }
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The only check that both enables and disables tv_confirm, so clearing the name greys
            // it out even after sex and date were chosen; it needs all three: sex chosen, date
            // picked, name non-empty.
            override fun afterTextChanged(s: Editable?) {
                if (male!=-1 && "选择年龄" != tv_date.text.toString() && et_name.text.toString().isNotEmpty()) {
                    tv_confirm.isEnabled = true
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                } else {
                    tv_confirm.isEnabled = false
                    findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
                }
            }
        })

        // Moves to page two and shows the counter as "2/2"; onBackPressed reverses exactly these
        // four changes.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            findViewById<LinearLayout>(R.id.layout1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            space_view.visibility = View.GONE
            tv_page.text = "2/2"

        }

        tv_date.setOnClickListener {
            DateUtil.showDatePickerDialog(context, "选择生日", year, month, day, object : DateUtil.OnDatePickerListener {
                override fun onConfirm(year: Int, month: Int, day: Int) {
                    this@EditInfoActivity.year = year
                    this@EditInfoActivity.month = month
                    this@EditInfoActivity.day = day
                    // No zero padding, so a pick of year 2000, month 3, day 5 shows "2000-3-5",
                    // and that exact text is what tv_finish submits.
                    tv_date.text = "$year-$month-$day"
                    // The date check is left out because a date was just set.
                    if (et_name.text.toString().isNotEmpty() && male!=-1) {
                        tv_confirm.isEnabled = true
                        findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                    }
                }

                override fun onCancel() {

                }

            })
        }
        // Three placeholder items; convert ignores the item and fills each row by its position.
        mAdapter.setNewData(arrayListOf("", "", ""))

    }

    // On page two, back only restores page one (layout1 visible, counter "1/2"); the activity
    // closes only when back is pressed on page one.
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.layout2).visibility ==View.VISIBLE){
            findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout1).visibility = View.VISIBLE
            space_view.visibility = View.VISIBLE
            tv_page.text = "1/2"
        }else{
            super.onBackPressed()
        }
    }


    var mAdapter: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_info) {
        // Rows are chosen by adapterPosition, so positions 0, 1 and 2 get fixed avatars and
        // labels, and any further item is left unchanged.
        override fun convert(holder: BaseViewHolder, item: String?) {
            when (holder.adapterPosition) {
                0 -> {
                    holder.getView<ImageView>(com.whocttech.yujian.R.id.iv_avatar).setImageResource(R.mipmap.avatar1)
                    holder.setText(com.whocttech.yujian.R.id.tv_name, "99+喜欢")
                }
                1 -> {
                    holder.getView<ImageView>(com.whocttech.yujian.R.id.iv_avatar).setImageResource(R.mipmap.avatar3)
                    holder.setText(com.whocttech.yujian.R.id.tv_name, "1人喜欢")
                }
                2 -> {
                    holder.getView<ImageView>(com.whocttech.yujian.R.id.iv_avatar).setImageResource(R.mipmap.avatar2)
                    holder.setText(com.whocttech.yujian.R.id.tv_name, "0人喜欢")
                }
                else -> {
                }
            }
        }
    }
    // Request code that ties the crop result in onActivityResult to the startActivityForResult
    // call from the avatar click.
    val REQUEST_CROP_PHOTO = 102
    var avatar_path=""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CROP_PHOTO) {
            // A cancelled crop or a result without data leaves avatar_path and tv_finish as they
            // were.
            data ?: return
            data.data?.let { uri ->
                var path = FileUtil.getRealFilePathFromUri(applicationContext, uri)
                // Stores the resolved file path, not the uri, because reqloadlUrl receives it as
                // avatar_path; tv_finish is enabled only after this first successful crop.
                avatar_path=path
                GlideUtils.loadRound(context, path, findViewById<ImageView>(R.id.img_avatar))
                findViewById<TextView>(R.id.text_avatar).text = "点击更换头像"
                findViewById<TextView>(R.id.tv_finish).isEnabled = true
                findViewById<TextView>(R.id.tv_finish).setBackgroundResource(R.drawable.corner_30dp_25d4d0)
            }
        }
    }

    override fun fail(msg: String) {
        hideLoading()
        toast(this,msg)
    }

    // Saves the returned user before opening the database keyed by data.id, so later screens find
    // both. finish() removes this screen, so back from MainActivity does not return to the form.
    override fun loginSuccess(data: UserInfo) {
        hideLoading()
        SPUtil.putData(data)
        DBInterface.instance().initDbHelp(IMApplication.getContext(), data.id)
        val intent = Intent(this@EditInfoActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
