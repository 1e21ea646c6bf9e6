/*
 * Finds seven views in the activity's view tree, stores them in WebViewActivity's fields, and has
 * unbind clear those fields again. The one-argument constructor searches from the window's decor
 * view. unbind may run only once: it nulls target and throws on a second call.
 */
package com.dradebex.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;

/**
 * Binds WebViewActivity's fields to the views of tt_fragment_webview; each id must be a view of the
 * listed type there, or binding throws.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the exception message if this lookup fails. A failure
        // stops the constructor, leaving later fields unbound.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebView.class);
        target.ivLeftBack = Utils.findRequiredViewAsType(source, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
        target.tvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'tvLeftText'", TextView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.tvRigthText = Utils.findRequiredViewAsType(source, R.id.tv_rigth_text, "field 'tvRigthText'", TextView.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
        target.ivRigthLoad = Utils.findRequiredViewAsType(source, R.id.iv_rigth_load, "field 'ivRigthLoad'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated call fails at the check above.
        this.target = null;

        target.webView = null;
        target.ivLeftBack = null;
        target.tvLeftText = null;
        target.llTitle = null;
        target.tvRigthText = null;
        target.btnFinish = null;
        target.ivRigthLoad = null;
    }
}
