/*
 * Shows one protocol document. createIntent packs a title and a file name as extras, and onCreate
 * puts the title in the header and loads a WebView with the protocol_prefix string resource
 * followed by the file name. Both the back button and finish play the slide-out animation pair.
 */
package com.evtanix.sat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 功能描述：規則詳情 <br/>
 *
 */
public class ProtocolDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These private keys are used by both createIntent and onCreate, so callers must build the
     * intent through createIntent.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_FILE_NAME = "extra_file_name";

    public static Intent createIntent(Context context, String title, String fileName) {
        Intent intent = new Intent(context, ProtocolDetailsActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_details);

        // Stay empty when there is no intent; otherwise they take the extra values.
        String title = "";
        String fileName = "";
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        }

        findViewById(R.id.back_btn).setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);

        String urlPrefix = getString(R.string.protocol_prefix);
        WebView webView = (WebView) findViewById(R.id.protocol_web_view);
        StringBuilder sb = new StringBuilder();
        // The file name is appended with no separator, so the prefix resource must end exactly
        // where the file name begins, e.g. a prefix ending in "/" followed by "terms.html".
        sb.append(urlPrefix).append(fileName);
        webView.loadUrl(sb.toString());
    }
}
