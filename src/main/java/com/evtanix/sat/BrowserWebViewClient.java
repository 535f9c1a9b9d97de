/*
 * WebView client for BrowserActivity. It hides the loading indicator when a load fails, cancels
 * loads that hit SSL certificate errors, and loads http and https links in the same WebView.
 */
package com.evtanix.sat;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.hideLoading();
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
            final SslError error) {
        // cancel() stops the load instead of continuing past the certificate error.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.startsWith("https")) {
            view.loadUrl(url);
        } else if (url.startsWith("http")) {
            view.loadUrl(url);
        }
        // Returning true means WebView does no default handling of the URL, so links whose scheme
        // is not http or https are not opened.
        return true;
    }
}
