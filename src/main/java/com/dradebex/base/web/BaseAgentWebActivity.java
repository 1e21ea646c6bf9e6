/*
 * Builds an AgentWeb instance in onCreate from hooks the subclass overrides, and destroys it in
 * onDestroy before the base class's teardown. Only getAgentWebParent must be supplied. The other
 * hooks default to no URL, no custom clients and the default indicator.
 */
package com.dradebex.base.web;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradebex.base.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

/**
 * A screen holding one AgentWeb page: once the layout is set, the web view goes into
 * getAgentWebParent() and opens getUrl() with the subclass's clients.
 */
public abstract class BaseAgentWebActivity extends BaseActivity {

    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent view is fetched only after super.onCreate returns, so it must exist by then.
        super.onCreate(savedInstanceState);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .go(getUrl());
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    protected void setTitle(WebView view, String title) {
    }

    protected int getIndicatorColor() {
        return -1;
    }

    protected int getIndicatorHeight() {
        return 2;
    }

    @Nullable
    protected String getUrl() {
        return null;
    }

    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // mAgentWeb stays null if onCreate threw before assigning it. It is destroyed before
        // super.onDestroy runs.
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
        super.onDestroy();
    }
}
