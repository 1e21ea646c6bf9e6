/*
 * Connects ComeonInfoActivity's annotated view fields to the views of an inflated layout and later
 * releases them. Construction looks up each id under the given root and assigns it to the matching
 * field, failing if a view is absent or of another type. unbind() then nulls every one of those
 * fields. The calls pair up: construct after the content view exists, and unbind at most once.
 */
package com.dradebex.ui.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;
import com.dradebex.widget.IMBaseImageView;

public class ComeonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind(); a null value marks that the bindings have
     * already been cleared.
     */
    private ComeonInfoActivity target;

    @UiThread
    public ComeonInfoActivity_ViewBinding(ComeonInfoActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComeonInfoActivity_ViewBinding(ComeonInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted field description is used in that error message.
        target.ivLeftBack = Utils.findRequiredViewAsType(source, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
        target.tvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'tvLeftText'", TextView.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
        target.tvRigthText = Utils.findRequiredViewAsType(source, R.id.tv_rigth_text, "field 'tvRigthText'", TextView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.userPortrait = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortrait'", IMBaseImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.groupManager = Utils.findRequiredViewAsType(source, R.id.group_manager, "field 'groupManager'", RelativeLayout.class);
        target.groupManagerNameTitle = Utils.findRequiredViewAsType(source, R.id.group_manager_name_title, "field 'groupManagerNameTitle'", TextView.class);
        target.groupManagerTitle = Utils.findRequiredViewAsType(source, R.id.group_manager_title, "field 'groupManagerTitle'", TextView.class);
        target.groupManagerName = Utils.findRequiredViewAsType(source, R.id.group_manager_name, "field 'groupManagerName'", RelativeLayout.class);
        target.gridlayout = Utils.findRequiredViewAsType(source, R.id.gridlayout, "field 'gridlayout'", LinearLayout.class);
        target.scrollView1 = Utils.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollView1'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComeonInfoActivity target = this.target;
        // A second unbind() fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared, so this binder no longer refers to the activity
        // even though the local copy is still used below.
        this.target = null;

        // Nulling each view field lets the views be released along with the activity; any code
        // that reads these fields afterwards gets null.
        target.ivLeftBack = null;
        target.tvLeftText = null;
        target.btnFinish = null;
        target.tvRigthText = null;
        target.llTitle = null;
        target.userPortrait = null;
        target.name = null;
        target.groupManager = null;
        target.groupManagerNameTitle = null;
        target.groupManagerTitle = null;
        target.groupManagerName = null;
        target.gridlayout = null;
        target.scrollView1 = null;
    }
}
