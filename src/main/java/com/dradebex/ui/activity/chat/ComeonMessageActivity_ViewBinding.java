/*
 * Binds ComeonMessageActivity's six annotated view fields from a layout root and clears them in
 * unbind(). The one-argument constructor searches the window's decor view, so the content view
 * must be set first. Any missing or wrongly typed view throws during construction, and a second
 * unbind() throws as well.
 */
package com.dradebex.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradebex.pulltorefresh.PullToRefreshListView;
import com.whocttech.yujian.R;

public class ComeonMessageActivity_ViewBinding implements Unbinder {
    private ComeonMessageActivity target;

    @UiThread
    public ComeonMessageActivity_ViewBinding(ComeonMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComeonMessageActivity_ViewBinding(ComeonMessageActivity target, View source) {
        this.target = target;

        // ivBack's id comes from the R class imported here, while the others come from
        // com.fish.tudou.R; each id must exist in the inflated layout.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, com.fish.tudou.R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.ivChatMore = Utils.findRequiredViewAsType(source, com.fish.tudou.R.id.iv_chat_more, "field 'ivChatMore'", ImageView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, com.fish.tudou.R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.messageList = Utils.findRequiredViewAsType(source, com.fish.tudou.R.id.message_list, "field 'messageList'", PullToRefreshListView.class);
        target.ttNewMsgTip = Utils.findRequiredViewAsType(source, com.fish.tudou.R.id.tt_new_msg_tip, "field 'ttNewMsgTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComeonMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, the activity's bound fields read null, so later code that touches them
        // fails with a NullPointerException.
        target.ivBack = null;
        target.tvUserName = null;
        target.ivChatMore = null;
        target.llTitle = null;
        target.messageList = null;
        target.ttNewMsgTip = null;
    }
}
