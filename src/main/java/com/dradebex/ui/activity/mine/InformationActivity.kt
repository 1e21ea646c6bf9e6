/*
 * Drives a profile-editing screen built on one main panel (layout1) of rows and several sub-panels
 * (layout2, layout4, layout5, layout6) that replace it while one field is edited. Pending choices
 * live in select_expectSex, select_emotion and the edit texts. Tapping tv_save copies the open
 * panel's value into userinfo and sends a one-key map to mPresenter.updateInfo. Picker rows for
 * height, weight, income, education and occupation send their value as soon as an option is
 * chosen. The horizontal photo album edits the local photos list and is only uploaded by saving
 * from the main panel. Presenter callbacks persist the returned UserInfo through SPUtil and
 * replace userinfo.
 */
package com.dradebex.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.CardBean
import com.dradebex.beans.UserInfo
import com.dradebex.dialog.CommonDialog
import com.dradebex.dialog.LabelDialog
import com.dradebex.dialog.UserPhotoDialog
import com.dradebex.ex.toast
import com.dradebex.ex.getUserInfo
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ablum.clip.FileUtil
import com.dradebex.ui.activity.mine.address.SelectAddressActivity
import com.dradebex.utils.BaseDataUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.setDrawableRight
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_information.*
import java.util.ArrayList
import java.util.Collections

/**
 * Implements InformationContract.View, so the presenter reports back through fail,
 * changeAvatarSuccess, updateSuccess and updatePhotoSuccess.
 */
class InformationActivity : MVPBaseActivity<InformationContract.View, InformationPresenter>(), InformationContract.View {
    /**
     * Holds only the most recently built picker; each show* method replaces it with a new one.
     */
    var optionsPickerView: OptionsPickerView<CardBean>? = null
    /**
     * Assigned in initView before onRefreshView reads it. Later replaced by presenter callbacks
     * and after an audio result, so code should read it fresh rather than cache its fields.
     */
    lateinit var userinfo: UserInfo
    lateinit var dialog: LabelDialog
    /**
     * Pending expected-sex choice (0, 1 or 2), copied into userinfo only when tv_save is tapped
     * and reset from userinfo when a sub-panel is closed by back.
     */
    var select_expectSex: Int = 0

    lateinit var dialog_img: UserPhotoDialog
    /**
     * The year, month and day defaults stand only until onRefreshView parses userinfo.birthday
     * into them.
     */
    var year: Int = 2000
    var month: Int = 1
    var day: Int = 1

    /**
     * Request codes are matched against requestCode in onActivityResult, together with RESULT_OK.
     */
    private val GET_ADDRESS_CODE = 2
    val UPDATE_AUDIO_CODE = 3
    val REQUEST_CROP_PHOTO = 102//剪切
    /**
     * Album items shown by mAdapter, with a trailing "" entry that renders as the add tile. Change
     * checks compare photos.size - 1 and its leading entries against userinfo.photos, so that slot
     * must stay last.
     */
    var photos = arrayListOf<String>()
    override fun getLayoutRes() = R.layout.activity_information

    /**
     * userinfo must be loaded before onRefreshView, which reads it. mAdapter and helper are
     * property initializers, so they already exist here.
     */
    override fun initView() {
        userinfo = getUserInfo()
        tv_title.text = "我的资料"
        onRefreshView()
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        // Enables drag-to-reorder on the album; the move rules are in helper's callback.
        helper.attachToRecyclerView(mRecyclerView)
        mRecyclerView.addOnItemTouchListener(OnItemTouchListener(this, mRecyclerView))
    }

    /**
     * Each sub-panel row hides layout1 and shows its own layout. tv_save and onBackPressed later
     * read these visibilities to tell which panel is open.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        layout_nick.setOnClickListener {
            // INVISIBLE rather than GONE; both the save and back handlers test layout1 against
            // VISIBLE or INVISIBLE to decide which branch to take.
            layout1.visibility = View.INVISIBLE
            layout2.visibility = View.VISIBLE
            tv_title.text = "昵称"
        }
        rl_audio.setOnClickListener(AudioClickListener(this))
        rl_expectSex.setOnClickListener {
            layout1.visibility = View.INVISIBLE
            layout4.visibility = View.VISIBLE
            tv_title.text = "期待性别"
        }
        // These taps only change the pending selection and its icons; nothing reaches userinfo
        // until tv_save is tapped.
        tv_expect_male.setOnClickListener {
            setExpectSex(0)
        }
        tv_expect_female.setOnClickListener {
            setExpectSex(1)
        }
        tv_expect_all.setOnClickListener {
            setExpectSex(2)
        }
        tv_emotion1.setOnClickListener {
            setEmotion("单身")
        }
        tv_emotion2.setOnClickListener {
            setEmotion("恋爱中")
        }
        tv_emotion3.setOnClickListener {
            setEmotion("已婚")
        }
        tv_emotion4.setOnClickListener {
            setEmotion("离异/丧偶")
        }
        rl_emotion.setOnClickListener {
            layout1.visibility = View.INVISIBLE
            layout5.visibility = View.VISIBLE
            tv_title.text = "情感状况"
        }
        // Only updates the counter shown against 36; this watcher does not cut the text.
        et_signature.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                et_signature_num.text = "${et_signature.text.toString().length}/36"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        rl_signature.setOnClickListener {
            layout1.visibility = View.INVISIBLE
            layout6.visibility = View.VISIBLE
            tv_title.text = "个性签名"
        }
        rl_avatar.setOnClickListener(AvatarClickListener(this))
        // The chosen address comes back through onActivityResult with GET_ADDRESS_CODE.
        rl_area.setOnClickListener {
            val intent = Intent(context, SelectAddressActivity::class.java)
            startActivityForResult(intent, GET_ADDRESS_CODE)
        }
        rl_height.setOnClickListener {
            showHeight()
        }
        rl_weight.setOnClickListener {
            showWeight()
        }
        rl_income.setOnClickListener {
            showIncome()
        }
        rl_education.setOnClickListener {
            showEducation()
        }
        rl_occupation.setOnClickListener {
            showOccupation()
        }
        rl_date.setOnClickListener(DateClickListener(this))
        rl_label.setOnClickListener(LabelClickListener(this))
        // Branches are tested in order and the first visible panel wins. Each sub-panel branch
        // puts exactly one key in map, then reopens layout1.
        tv_save.setOnClickListener {
            val map = mutableMapOf<String, Any>()
            // With the main panel visible, only the album is checked. Example: userinfo.photos
            // [a,b] and photos [a,b,""] means no change. A reorder to [b,a,""] differs at index 0
            // and counts as a change. With no saved photos, photos [""] has size 1 and is no
            // change, while adding one picture makes size 2 and counts as a change.
            if (layout1.visibility == View.VISIBLE) {
                var change = false
                if (!userinfo.photos.isNullOrEmpty()) {
                    for (i in 0 until userinfo.photos.size) {
                        if (photos.size - 1 != userinfo.photos.size || userinfo.photos[i] != photos[i]) {
                            change = true
                            break
                        }
                    }
                } else if (userinfo.photos.isNullOrEmpty() && photos.size > 1) {
                    change = true
                }
                if (change)
                    // The list handed over still ends with the "" add slot.
                    mPresenter.uploadPhotos(photos)
                // Returns early, so the main-panel save never calls updateInfo or resets the
                // title.
                return@setOnClickListener
            } else if (layout2.visibility == View.VISIBLE) {
                map.put("nick", et_nick.text.toString())
                KeyboardUtils.hideSoftInput(this)
                tv_nick.text = et_nick.text.toString()
                layout2.visibility = View.GONE
                layout1.visibility = View.VISIBLE
            } else if (layout4.visibility == View.VISIBLE) {
                // Commits the pending choice from setExpectSex before it is sent and displayed.
                userinfo.expectSex = select_expectSex
                map.put("expectSex", userinfo.expectSex)
                when (userinfo.expectSex) {
                    0 -> tv_expectSex.text = "男"
                    1 -> tv_expectSex.text = "女"
                    2 -> tv_expectSex.text = "都可以"
                }
                layout4.visibility = View.GONE
                layout1.visibility = View.VISIBLE
            } else if (layout5.visibility == View.VISIBLE) {
                // select_emotion was set by setEmotion when an option was tapped, or by
                // onRefreshView at startup.
                userinfo.emotion = select_emotion
                map.put("emotion", userinfo.emotion)
                tv_emotion.text = userinfo.emotion
                tv_emotion.setTextColor(resources.getColor(R.color.assist2_text_color))
                layout5.visibility = View.GONE
                layout1.visibility = View.VISIBLE
            } else if (layout6.visibility == View.VISIBLE) {
                KeyboardUtils.hideSoftInput(this)
                userinfo.signature = et_signature.text.toString()
                map.put("signature", userinfo.signature)
                // A blank signature puts the prompt text and the to-complete marker back instead
                // of an empty row.
                if (!et_signature.text.toString().isNullOrBlank()) {
                    tv_signature_text.text = ""
                    tv_signature.text = userinfo.signature
                } else {
                    tv_signature.text = "添加个性签名，交友成功率提高2倍"
                    tv_signature_text.text = "待完善"
                }
                layout6.visibility = View.GONE
                layout1.visibility = View.VISIBLE
            }
            tv_title.text = "我的资料"
            // Sends the single field collected by whichever sub-panel branch ran above.
            mPresenter.updateInfo(map)
        }
    }

    /**
     * 刷新展示数据
     */
    fun onRefreshView() {
        // Fills every row from userinfo. Fields that are blank keep the layout's placeholder text
        // and colour.
        GlideUtils.loadAvatar(context, userinfo.avatar, iv_avatar)
        tv_nick.text = userinfo.nick
        et_nick.setText(userinfo.nick)
        // Expects birthday as three dash-separated numbers; fewer parts throw
        // IndexOutOfBoundsException and non-numeric parts throw NumberFormatException. Example:
        // "1995-07-03" becomes year 1995, month 7, day 3 and is shown as "1995-7-3", since toInt
        // drops leading zeros.
        val date = userinfo.birthday.split("-")
        year = date[0].toInt()
        month = date[1].toInt()
        day = date[2].toInt()
        tv_date.text = "$year-$month-$day"
        // Any sex value other than 1 is shown as male.
        tv_sex.text = if (userinfo.sex == 1) "女" else "男"
        setExpectSex(userinfo.expectSex)
        if (!userinfo.height.isNullOrBlank()) {
            tv_height.setTextColor(resources.getColor(R.color.assist2_text_color))
            tv_height.text = userinfo.height.toString()
        }
        if (!userinfo.weight.isNullOrBlank()) {
            tv_weight.setTextColor(resources.getColor(R.color.assist2_text_color))
            tv_weight.text = "${userinfo.weight} kg"
        }
        if (!userinfo.job.isNullOrBlank()) {
            tv_occupation.setTextColor(resources.getColor(R.color.assist2_text_color))
            tv_occupation.text = userinfo.job
        }
        if (!userinfo.education.isNullOrBlank()) {
            tv_education.setTextColor(resources.getColor(R.color.assist2_text_color))
            tv_education.text = userinfo.education
        }
        if (!userinfo.income.isNullOrBlank()) {
            tv_income.setTextColor(resources.getColor(R.color.assist2_text_color))
            tv_income.text = userinfo.income
        }
        if (!userinfo.audio.isNullOrBlank()) {
            tv_audio.text = "已录制"
        }
        if (!userinfo.emotion.isNullOrBlank()) {
            tv_emotion.text = userinfo.emotion
            tv_emotion.setTextColor(resources.getColor(R.color.assist2_text_color))
            // setEmotion already sets all four icons and select_emotion; the when below sets the
            // matching icon again.
            setEmotion(userinfo.emotion)
            when (userinfo.emotion) {
                "单身" -> tv_emotion1.setDrawableRight(R.mipmap.icon_circle_select_big)
                "恋爱中" -> tv_emotion2.setDrawableRight(R.mipmap.icon_circle_select_big)
                "已婚" -> tv_emotion3.setDrawableRight(R.mipmap.icon_circle_select_big)
                "离异/丧偶" -> tv_emotion4.setDrawableRight(R.mipmap.icon_circle_select_big)
            }
        } else {
            // With no saved emotion, the first option is preselected and its label is written into
            // userinfo.emotion. onBackPressed later compares that value with tv_emotion's text and
            // sends an update when they differ.
            tv_emotion1.setDrawableRight(R.mipmap.icon_circle_select_big)
            userinfo.emotion = tv_emotion1.text.toString()
        }
        if (!userinfo.signature.isNullOrBlank()) {
            et_signature.setText(userinfo.signature)
            tv_signature.text = userinfo.signature
            tv_signature_text.text = ""
        } else {
            et_signature.setText("")
            tv_signature.text = "添加个性签名，交友成功率提高2倍"
            tv_signature_text.text = "待完善"
        }
        if (userinfo.labels.isNullOrEmpty()) {
            tv_label_text.text = "待完善"
            tv_label.visibility = View.VISIBLE
            flowlayout.visibility = View.GONE
        } else {
            tv_label_text.text = ""
            tv_label.visibility = View.GONE
            flowlayout.visibility = View.VISIBLE
            // Shows one inflated item_label TextView per label in the flow layout.
            flowlayout.adapter = object : TagAdapter<String>(userinfo.labels) {
                override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                    return (LayoutInflater.from(parent!!.context).inflate(R.layout.item_label, flowlayout, false) as TextView).apply {
                        text = s
                    }
                }
            }
        }
        // Appends the saved photos and then the "" add slot. The adapter receives this same list
        // object, so later changes to photos appear once the adapter is notified.
        if (!userinfo.photos.isNullOrEmpty())
            photos.addAll(userinfo.photos)
        photos.add("")
        mAdapter.setNewData(photos)
    }

    /**
     * 设置期望性别
     * @param position(0男 1女 2都可以)
     */
    fun setExpectSex(position: Int) {
        // Values outside 0..2 only update select_expectSex and leave the icons and text unchanged.
        select_expectSex = position
        when (position) {
            0 -> {
                tv_expect_male.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_expect_female.setDrawableRight(0)
                tv_expect_all.setDrawableRight(0)
                tv_expectSex.text = "男"
            }
            1 -> {
                tv_expect_male.setDrawableRight(0)
                tv_expect_female.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_expect_all.setDrawableRight(0)
                tv_expectSex.text = "女"
            }
            2 -> {
                tv_expect_male.setDrawableRight(0)
                tv_expect_female.setDrawableRight(0)
                tv_expect_all.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_expectSex.text = "都可以"
            }
        }
    }

    /**
     * Pending emotion label, committed on save and reset to userinfo.emotion when back closes a
     * sub-panel.
     */
    var select_emotion = ""

    /**
     * 设置情感状态
     */
    fun setEmotion(emotion: String) {
        // An empty string clears all four icons. Any label not listed leaves the icons as they
        // were while still storing it as pending.
        select_emotion = emotion
        when (emotion) {
            "" -> {
                tv_emotion1.setDrawableRight(0)
                tv_emotion2.setDrawableRight(0)
                tv_emotion3.setDrawableRight(0)
                tv_emotion4.setDrawableRight(0)
            }
            "单身" -> {
                tv_emotion1.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_emotion2.setDrawableRight(0)
                tv_emotion3.setDrawableRight(0)
                tv_emotion4.setDrawableRight(0)
            }
            "恋爱中" -> {
                tv_emotion1.setDrawableRight(0)
                tv_emotion2.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_emotion3.setDrawableRight(0)
                tv_emotion4.setDrawableRight(0)
            }
            "已婚" -> {
                tv_emotion1.setDrawableRight(0)
                tv_emotion2.setDrawableRight(0)
                tv_emotion3.setDrawableRight(R.mipmap.icon_circle_select_big)
                tv_emotion4.setDrawableRight(0)
            }
            "离异/丧偶" -> {
                tv_emotion1.setDrawableRight(0)
                tv_emotion2.setDrawableRight(0)
                tv_emotion3.setDrawableRight(0)
                tv_emotion4.setDrawableRight(R.mipmap.icon_circle_select_big)
            }
        }
    }

    /**
     * Offers 81 entries from 150 cm to 230 cm. Index 30 (180 cm) is preselected unless
     * userinfo.height matches one entry's number exactly. For example, "165" selects index 15.
     */
    fun showHeight() {
        val options1Items = ArrayList<CardBean>()
        var initSelectPos = 30
        for (i in 0..80) {
            val cardBean = CardBean("${i + 150} cm", i, i + 150)
            if ((i + 150).toString() == userinfo.height) {
                initSelectPos = i
            }
            options1Items.add(cardBean)
        }
        optionsPickerView = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val height = options1Items[options1].value
                    if (height != 0) {
                        tv_height.text = "${height}cm"
                        userinfo.height = height.toString()
                        tv_height.setTextColor(resources.getColor(R.color.assist2_text_color))
                        val map = mutableMapOf<String, Any>()
                        // The map gets the displayed text with the "cm" suffix, while
                        // userinfo.height keeps only the number.
                        map.put("height", tv_height.text.toString())
                        mPresenter.updateInfo(map)
                    }
                }).setLayoutRes(R.layout.view_height, HeightLayoutListener(this))
                .setOutSideCancelable(false)
                .build()
        optionsPickerView?.setPicker(options1Items)
        optionsPickerView?.setSelectOptions(initSelectPos)
        optionsPickerView?.show()
    }

    /**
     * Offers 51 entries from 40 kg to 90 kg. Index 30 (70 kg) is preselected unless
     * userinfo.weight matches an entry, so "55" selects index 15.
     */
    fun showWeight() {
        val options1Items = ArrayList<CardBean>()
        var initSelectPos = 30
        for (i in 0..50) {
            val cardBean = CardBean("${i + 40} kg", i, i + 40)
            if ((i + 40).toString() == userinfo.weight) {
                initSelectPos = i
            }
            options1Items.add(cardBean)
        }
        optionsPickerView = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val weight = options1Items[options1].value
                    if (weight != 0) {
                        tv_weight.text = "${weight}kg"
                        userinfo.weight = weight.toString()
                        tv_weight.setTextColor(resources.getColor(R.color.assist2_text_color))
                        val map = mutableMapOf<String, Any>()
                        // Unlike height, weight is sent as the bare number without its unit.
                        map.put("weight", weight.toString())
                        mPresenter.updateInfo(map)
                    }
                }).setLayoutRes(R.layout.view_weight, WeightLayoutListener(this))
                .setOutSideCancelable(false)
                .build()
        optionsPickerView?.setPicker(options1Items)
        optionsPickerView?.setSelectOptions(initSelectPos)
        optionsPickerView?.show()
    }

    /**
     * Income, education and occupation reuse the view_height layout. Each preselects index 2,
     * whatever value is already saved.
     */
    fun showIncome() {
        val options1Items = BaseDataUtil.getIncome()
        optionsPickerView = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val income = options1Items[options1].desc
                    tv_income.text = income
                    userinfo.income = income
                    tv_income.setTextColor(resources.getColor(R.color.assist2_text_color))
                    val map = mutableMapOf<String, Any>()
                    map.put("income", income)
                    mPresenter.updateInfo(map)
                }).setLayoutRes(R.layout.view_height, IncomeLayoutListener(this))
                .setOutSideCancelable(false)
                .build()
        optionsPickerView?.setPicker(options1Items)
        optionsPickerView?.setSelectOptions(2)
        optionsPickerView?.show()
    }

    fun showEducation() {
        val options1Items = BaseDataUtil.getEducation()
        optionsPickerView = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val education = options1Items[options1].desc
                    tv_education.text = education
                    userinfo.education = education
                    tv_education.setTextColor(resources.getColor(R.color.assist2_text_color))
                    val map = mutableMapOf<String, Any>()
                    map.put("education", education)
                    mPresenter.updateInfo(map)
                }).setLayoutRes(R.layout.view_height, EducationLayoutListener(this))
                .setOutSideCancelable(false)
                .build()
        optionsPickerView?.setPicker(options1Items)
        optionsPickerView?.setSelectOptions(2)
        optionsPickerView?.show()
    }

    /**
     * A two-level picker; options2Items holds one sublist per first-level entry, so the chosen job
     * is the options2 item within the options1 sublist.
     */
    fun showOccupation() {
        val options1Items = BaseDataUtil.getOccupation()
        val options2Items = BaseDataUtil.getOccupationItem()
        optionsPickerView = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, options2, _, _ ->
                    val occupation = options2Items[options1][options2].desc
                    tv_occupation.text = occupation
                    userinfo.job = occupation
                    tv_occupation.setTextColor(resources.getColor(R.color.assist2_text_color))
                    val map = mutableMapOf<String, Any>()
                    map.put("job", occupation)
                    mPresenter.updateInfo(map)
                }).setLayoutRes(R.layout.view_height, OccupationLayoutListener(this))
                .setOutSideCancelable(false)
                .build()
        optionsPickerView?.setPicker(options1Items, options2Items)
        optionsPickerView?.setSelectOptions(2)
        optionsPickerView?.show()
    }

    override fun isShowTitle(): Boolean = false


    /**
     * First pushes any emotion that differs from what tv_emotion shows. Then it either closes an
     * open sub-panel or leaves the screen.
     */
    override fun onBackPressed() {
        if (userinfo.emotion != tv_emotion.text.toString()) {
            tv_emotion.text = userinfo.emotion
            tv_emotion.setTextColor(resources.getColor(R.color.assist2_text_color))
            val map = mutableMapOf<String, Any>()
            map.put("emotion", userinfo.emotion)
            mPresenter.updateInfo(map)
        }
        // Closing a sub-panel discards its pending edits by resetting select_emotion,
        // select_expectSex and the signature text from userinfo.
        if (layout1.visibility == View.INVISIBLE) {
            layout1.visibility = View.VISIBLE
            layout2.visibility = View.GONE
            layout3.visibility = View.GONE
            layout4.visibility = View.GONE
            layout5.visibility = View.GONE
            layout6.visibility = View.GONE
            select_emotion = userinfo.emotion
            select_expectSex = userinfo.expectSex
            et_signature.setText(userinfo.signature)
            tv_title.text = "我的资料"
            KeyboardUtils.hideSoftInput(this)
        } else {
            // Uses the same album comparison as the main-panel save. If it finds unsaved album
            // edits, it asks for confirmation instead of leaving at once.
            var change = false
            if (!userinfo.photos.isNullOrEmpty()) {
                for (i in 0 until userinfo.photos.size) {
                    if (photos.size - 1 != userinfo.photos.size || userinfo.photos[i] != photos[i]) {
                        change = true
                        break
                    }
                }
            } else if (userinfo.photos.isNullOrEmpty() && photos.size > 1) {
                change = true
            }
            if (change) {
                CommonDialog.getInstance()
                        .init(this)
                        .setTitle("放弃修改相册")
                        .setMessage("")
                        .setCancel("取消")
                        .setDone("确定")
                        .setDoneTextColor(resources.getColor(R.color.main_color))
                        .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                            override fun onDone(it: AlertDialog) {
                                // The qualified super is needed because a plain super inside this
                                // anonymous object would refer to the listener's own supertype.
                                // Confirming leaves without uploading the album.
                                super@InformationActivity.onBackPressed()
                            }

                        })
            } else
                super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == GET_ADDRESS_CODE) {
            // provinceId and cityId are force-unwrapped below, so a result missing either throws
            // NullPointerException; areaId may be null.
            val provinceId = data?.extras?.getString("provinceId", null)
            val cityId = data?.extras?.getString("cityId", null)
            val areaId = data?.extras?.getString("areaId", null)
            val addressName = BaseDataUtil.getAreaString(provinceId!!, cityId!!, areaId)
            tv_area.text = addressName
            val map = mutableMapOf<String, Any>()
            // The server receives the readable address name built by BaseDataUtil.getAreaString,
            // not the ids.
            map["location"] = addressName
            mPresenter.updateInfo(map)
        } else if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_AUDIO_CODE) {
            tv_audio.text = "已录制"
            // Reloads userinfo through getUserInfo rather than reading anything from the result
            // intent.
            userinfo = getUserInfo()
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP_PHOTO) {
            data?.data?.let {
                // Resolves the cropped image Uri to a file path and passes that path to
                // mPresenter.reqloadlUrl.
                val imageUrl = FileUtil.getRealFilePathFromUri(applicationContext, it)
                mPresenter.reqloadlUrl(imageUrl)
            }
        }
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    /**
     * Saves the returned user, replaces userinfo and redraws only the avatar.
     */
    override fun changeAvatarSuccess(data: UserInfo) {
        SPUtil.putData(data)
        userinfo = data
        GlideUtils.loadAvatar(context, userinfo.avatar, iv_avatar)
    }

    override fun updateSuccess(data: UserInfo) {
        SPUtil.putData(data)
        // Measured against the old userinfo before it is replaced, so the check reflects the album
        // last loaded from the server. Example: photos [a,b,""] against saved [a,b] means not
        // edited; a local reorder to [b,a,""] means edited, and that reorder is kept.
        val edited = photos.dropLast(1) != userinfo.photos.orEmpty()
        this.userinfo = data
        // When the album has no unsaved edits, rebuilds the list from the server copy and re-adds
        // the trailing "" slot so later comparisons stay consistent.
        if (!edited) {
            photos.clear()
            photos.addAll(data.photos)
            photos.add("")
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The album upload path persists the result and then closes the screen.
     */
    override fun updatePhotoSuccess(data: UserInfo) {
        SPUtil.putData(data)
        finish()
    }

    /**
     * The last adapter position always shows the add icon whatever its item holds; every other
     * position loads its item as an image.
     */
    var mAdapter: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.getView<ImageView>(com.whocttech.yujian.R.id.img).let { img ->
                if (helper.adapterPosition == mData.size - 1)
                    img.setImageResource(R.mipmap.icon_photo_add)
                else
                    GlideUtils.loadAvatar(this@InformationActivity.context, item, img)
            }
        }
    }
    /**
     * Drag is allowed in all four directions. Swipe flags are 0, so onSwiped is not reached while
     * getMovementFlags stays as it is.
     */
    var helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // If either end of the move is the last slot and that slot is "", it returns true
            // without swapping. This keeps the add tile at the end of photos.
            if (((toPosition == (photos.size - 1)) || ((photos.size - 1) == fromPosition)) && TextUtils.equals(photos[photos.size - 1], ""))
                return true;
            // Swaps entries in photos, which is the adapter's own list, then animates the move so
            // the view and data stay aligned.
            Collections.swap(photos, viewHolder.adapterPosition, target.adapterPosition)
            mAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition);
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            //侧滑事件

        }
    })
}
