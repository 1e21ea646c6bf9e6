/*
 * Shows a web page in an AgentWeb-based activity started through openActivityByURL, which fixes up
 * the URL and passes it with an optional title as intent extras. The base class loads getUrl into
 * the container returned by getAgentWebParent. It uses the chrome and view clients built here. The
 * toolbar shows the caller's title if one was given, otherwise the page's own title. A loading
 * popup covers the page from start to finish, and the back key goes to the web view first.
 */
package com.dradebex.base.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradebex.common.R;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class EasyWebActivity extends BaseAgentWebActivity {
    private static final String URL   = "url";
    private static final String TITLE = "title";

    public static void openActivityByURL(Context context, String url, String title) {
        // A null URL returns without starting anything.
        if (url == null){
            return;
        }
        Intent intent = new Intent(context, EasyWebActivity.class);
        String url_temp = "";
        if (url.contains("http"))
            url_temp = url;
        else
            url_temp = "http://" + url;

        intent.putExtra(URL, url_temp);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    @NonNull
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.webContainer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the web view use the key first, such as going back in its history, before the
        // activity handles it; mAgentWeb may still be null early on.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setTitle(WebView view, String title) {
        setToolBarTitle(title);
    }

    @Override
    protected int getIndicatorColor() {
        return getResources().getColor(R.color.colorAccent);
    }

    @Override
    protected int getIndicatorHeight() {
        return 2;
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Null when the activity was started without the extra.
        return getIntent().getStringExtra(URL);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Nullable
    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String customTitle = getIntent().getStringExtra(TITLE);
                // A non-empty caller title always wins over the page title; a null or empty extra
                // falls back to the page's title.
                if (TextUtils.isEmpty(customTitle)) {
                    setTitle(view, title);
                } else {
                    setTitle(view, customTitle);
                }
            }
        };
    }

    @Nullable
    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showPopup(getString(com.dradebex.common.R.string.loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hidePopup();
            }
        };
    }

}
