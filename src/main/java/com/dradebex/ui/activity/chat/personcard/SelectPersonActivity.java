/*
 * Person selection screen whose getLayoutRes switches to the AppTheme2 style before returning its
 * layout; the view and data hooks do nothing.
 */
package com.dradebex.ui.activity.chat.personcard;

import android.widget.FrameLayout;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;

public class SelectPersonActivity extends BaseActivity{

    private FrameLayout fl_content;

    @Override
    public int getLayoutRes() {
        setTheme(R.style.AppTheme2);
        return R.layout.activity_select_person;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
