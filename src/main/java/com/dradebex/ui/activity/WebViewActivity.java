/*
 * Shows a web page in a WebView with JavaScript enabled, titled by the "WEBVIEW_TITLE" extra. The
 * target comes from the "WEBVIEW_URL" extra or from the static setters, and those static fields
 * are shared by every instance. initView binds the views and copies the extra into url and
 * urlIndex. initRes then starts the load: a POST to url when postData is set, otherwise a GET of
 * urlIndex. The client keeps every navigation inside this WebView and reloads urlIndex once after
 * a login page.
 */
package com.dradebex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity {
    private final static String SCHEMA = "com.mogujie.tt://message_private_url";
    private final static String PARAM_UID = "uid";
    private final static Uri PROFILE_URI = Uri.parse(SCHEMA);
    /**
     * Static values outlive each activity instance and stay until a setter overwrites them.
     */
    private static String url;
    private static String postData;
    private static String urlIndex;
    @BindView(R.id.webView1)
    WebView webView;
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_rigth_text)
    TextView tvRigthText;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.iv_rigth_load)
    ImageView ivRigthLoad;

    /**
     * 加载页面
     */
    private void initRes() {
        tvLeftText.setText(getIntent().getStringExtra("WEBVIEW_TITLE"));
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // A new client is built on each initRes call, so the reload below happens at most once
            // per activity.
            private boolean indexReloaded;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps links inside this WebView instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Defers to the default, which lets the WebView fetch the resource itself.
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
                return webResourceResponse;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // When a page whose URL contains "login" finishes, the WebView reloads urlIndex
                // once, if one is set.
                if (url.contains("login") && !indexReloaded) {
                    if (urlIndex != null && urlIndex.length() > 0) {
                        indexReloaded = true;
                        view.loadUrl(urlIndex);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Because length() is never negative, any non-null postData, even an empty one, takes the
        // POST branch.
        if (postData != null && postData.length() >= 0) {
            webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
        } else {
            webView.loadUrl(urlIndex);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    public static void setUrl(String urlPass) {
        url = urlPass;
    }

    public static void setPostData(String paramsPass) {
        postData = paramsPass;
    }

    public static void setUrlIndex(String urlIndex1) {
        urlIndex = urlIndex1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.tt_fragment_webview;
    }

    @Override
    public void initView() {
        // Binding must come first, since initRes uses the bound views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without this extra, url and urlIndex keep whatever earlier static setter calls left in
        // them.
        if (intent.hasExtra("WEBVIEW_URL")) {
            String urlIndex = intent.getStringExtra("WEBVIEW_URL");
            setUrl(intent.getStringExtra("WEBVIEW_URL"));
            setUrlIndex(intent.getStringExtra("WEBVIEW_URL"));
        }
        initRes();
    }

    @Override
    public void initData() {

    }
}
