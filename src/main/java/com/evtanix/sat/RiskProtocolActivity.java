/*
 * Shows the risk-control service protocol from a bundled HTML asset in a WebView, with a next
 * button that leads to QuestionnairesActivity. The back_to_exit extra, set by createIntent,
 * decides what leaving does. When it is true, back opens the logout dialog; otherwise the activity
 * finishes with a zoom transition.
 */
package com.evtanix.sat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.sat.questionnaire.QuestionnairesActivity;
import com.evtanix.sat.util.AppUtils;

public class RiskProtocolActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate. It stays false when the activity is started without createIntent.
     */
    private boolean backToExit;
    private WebView webView;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, RiskProtocolActivity.class);
        intent.putExtra("back_to_exit", true);
        return intent;
    }

    private void exitOrReturn() {
        if (backToExit) {
            AppUtils.showLogoutDialog(this);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The zoom animation is used only on the plain return path. Finishing in back_to_exit mode
        // keeps the default transition.
        if (!backToExit) {
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    public void onBackPressed() {
        // The system back key and the title-bar back button both go through exitOrReturn, so they
        // behave the same.
        exitOrReturn();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.base_view_back_btn) {
            exitOrReturn();
        } else if (id == R.id.bt_next) {
            startActivityWithAnim(new Intent(this, QuestionnairesActivity.class));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_protocol);

        Intent intent = getIntent();
        if (intent != null) {
            backToExit = intent.getBooleanExtra("back_to_exit", false);
        }

        findViewById(R.id.base_view_back_btn).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_titlebar_title))
                .setText(R.string.risk_control_server_protocol);
        webView = (WebView) findViewById(R.id.webview_contain);
        // Loaded from the app's assets, so showing the protocol needs no network.
        webView.loadUrl("file:///android_asset/stockautotrade/protocol1.html");
    }
}
