package com.dradebex.helper;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dradebex.sp.ConfigurationSp;

/**
 * Binds a checkbox to one notification switch of ConfigurationSp: the box shows the stored value
 * and each tap stores the new one.
 */
public class CheckboxConfigHelper {

    public void initCheckBox(CheckBox checkBox, final String key, final ConfigurationSp.CfgDimension dimension) {
        final ConfigurationSp configurationSp = ConfigurationSp.instance(checkBox.getContext());
        checkBox.setChecked(configurationSp.getCfg(key, dimension));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configurationSp.setCfg(key, dimension, isChecked);
            }
        });
    }
}
