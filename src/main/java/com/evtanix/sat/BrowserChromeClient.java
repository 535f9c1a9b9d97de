/*
 * Chrome client for BrowserActivity's WebView. It shows JavaScript alerts in a non-cancelable
 * ScrollDialog and hides the activity's loading indicator once the page is mostly loaded.
 */
package com.evtanix.sat;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtanix.sat.view.ScrollDialog;

final class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message,
            final JsResult result) {
        if (!activity.isFinishing()) {
            ScrollDialog dialog = new ScrollDialog(activity, true);
            dialog.setMessage(message);
            // Non-cancelable, so the dialog closes through its OK button, whose JsConfirmListener
            // confirms the result.
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new JsConfirmListener(this, result, dialog));
            dialog.show();
        }
        // Returning true tells WebView that the alert is handled here, so it shows no default
        // dialog of its own.
        return true;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress 80 counts as loaded enough: 85 hides the indicator, 79 leaves it.
        if (newProgress >= 80) {
            activity.hideLoading();
        }
    }
}
