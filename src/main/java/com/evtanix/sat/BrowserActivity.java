/*
 * Shows a web page in a WebView under a title; both values arrive as extras set by createIntent.
 * onCreate enables JavaScript, appends "userid/" plus the current user's id to the default user
 * agent, and either loads the URL behind the loading dialog or shows the not_network_view panel
 * when offline. While that panel is visible, onResume and the reload button retry the load once
 * the network is available. Back steps through the WebView history before finishing the activity.
 */
package com.evtanix.sat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.util.ToastUtil;

/**
 * 描述：使用WebView 显示Web内容
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys "title" and "jump_url" must match the keys read in onCreate.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jump_url", url);
        return intent;
    }

    private ViewGroup loadingContainer;
    private WebView webView;

    private String title;
    /**
     * Null when the extra is missing; a null or empty URL means nothing is loaded and no retry
     * happens.
     */
    private String jumpUrl;

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            jumpUrl = intent.getStringExtra("jump_url");
        }

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.browser_set_network).setOnClickListener(this);
        findViewById(R.id.browser_reload_btn).setOnClickListener(this);

        loadingContainer = (ViewGroup) findViewById(R.id.not_network_view);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));

        // setUserAgent
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Setting null first restores the WebView default, so the string read back is the
            // stock agent and the suffix is added only once. For example, you get "<default agent>
            // userid/12345", or "<default agent> userid/" with no user.
            settings.setUserAgentString(null);
            String userAgent = settings.getUserAgentString();
            StringBuilder sb = new StringBuilder();
            AccountInfo info = TradeAccount.getInstance().currentUser;
            String userId = "";
            if (info != null) {
                if (info.userId != null) {
                    userId = info.userId;
                }
            }
            sb.append(userAgent).append(" ").append("userid/").append(userId);
            settings.setUserAgentString(sb.toString());
        }

        if (!TextUtils.isEmpty(jumpUrl)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // showLoadingDialog shows a cancelable dialog; cancelling it goes to
                // BaseActivity.onCancel.
                showLoadingDialog();
                webView.loadUrl(jumpUrl);
            } else {
                // Marks the page as not loaded; onResume and the reload button check this panel's
                // visibility before retrying.
                loadingContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retries only while the offline panel is visible, for example when returning from the
        // Wi-Fi settings opened by browser_set_network.
        if (loadingContainer.getVisibility() == View.VISIBLE) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // The panel is hidden before loading, so a later resume does not load the page
                    // again.
                    loadingContainer.setVisibility(View.GONE);
                    webView.loadUrl(jumpUrl);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            goBackOrFinish();
        } else if (id == R.id.browser_set_network) {
            NetworkUtil.openWifiSettings(this);
        } else if (id == R.id.browser_reload_btn) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    loadingContainer.setVisibility(View.GONE);
                    webView.loadUrl(jumpUrl);
                }
            } else {
                // While still offline the panel stays visible and only a toast is shown.
                ToastUtil.showToast(this, R.string.str_browser_not_usable_network);
            }
        }
    }

    private void goBackOrFinish() {
        // Pages opened inside the WebView are unwound one step at a time; the activity finishes
        // only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
