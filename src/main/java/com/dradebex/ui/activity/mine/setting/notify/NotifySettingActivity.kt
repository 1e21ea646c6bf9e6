/*
 * Settings screen that passes the sound and vibration checkboxes to one shared
 * CheckboxConfigHelper during initData, each with the "Global" key and its own ConfigurationSp
 * dimension.
 */
package com.dradebex.ui.activity.mine.setting.notify

import android.widget.CheckBox
import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.dradebex.helper.CheckboxConfigHelper
import com.dradebex.sp.ConfigurationSp

 class NotifySettingActivity : BaseActivity() {

     var checkBoxConfiger: CheckboxConfigHelper = CheckboxConfigHelper()

     override fun getLayoutRes() = R.layout.activity_notify_setting
     override fun initView() {
         toolbarTitle.text="设置"
     }
     override fun initData() {
         // Both calls use the same helper instance and the same "Global" key, so only the
         // dimension argument tells the two settings apart.
         checkBoxConfiger.initCheckBox(findViewById<CheckBox>(R.id.voice_check), "Global", ConfigurationSp.CfgDimension.SOUND)
         checkBoxConfiger.initCheckBox(findViewById<CheckBox>(R.id.vibration_check), "Global", ConfigurationSp.CfgDimension.VIBRATION)
     }

}
