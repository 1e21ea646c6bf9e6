// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), which no registry serves: a platform WebView
// put into the given parent under a thin indicator line, with the given clients, JavaScript on;
// back goes to the previous page while there is one.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        webView.destroy();
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeight;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** The indicator line's colour and height in dp. */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            this.viewClient = client;
            return this;
        }

        /** Builds the views and opens the url. */
        public AgentWeb go(String url) {
            LinearLayout frame = new LinearLayout(activity);
            frame.setOrientation(LinearLayout.VERTICAL);
            // A plain line of fixed colour that never moves, unlike AgentWeb's default indicator,
            // which is a progress bar that follows the page's loading and hides when loading ends.
            View indicator = new View(activity);
            indicator.setBackgroundColor(indicatorColor);
            float density = activity.getResources().getDisplayMetrics().density;
            frame.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (indicatorHeight * density)));
            WebView webView = new WebView(activity);
            // Only JavaScript is turned on in this stub, while AgentWeb's default settings also
            // switch on more, such as DOM storage.
            webView.getSettings().setJavaScriptEnabled(true);
            if (chromeClient != null) webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(viewClient != null ? viewClient : new android.webkit.WebViewClient());
            frame.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, layoutParams);
            if (url != null) webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
