/*
 * Drives FeedBackActivity's loading dialog from page events and keeps every navigation inside its
 * WebView. A page start shows the dialog only while the view is visible, and a page finish hides
 * it. Pages with certificate errors are not loaded.
 */
package com.evtanix.android.feedback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class implements a WebViewClient.
 *
 */
final class FeedBackWebViewClient extends WebViewClient {


	final FeedBackActivity activity;

	public FeedBackWebViewClient(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideProgress();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// An invisible view gets no dialog. Resetting pageLoading lets the chrome client hide the
		// dialog once progress passes 10.
		if (view.isShown()) {
			activity.showProgress();
			activity.pageLoading = false;
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling makes the WebView stop loading the page with the certificate error.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading into the same WebView keeps every link inside the activity.
		activity.webView.loadUrl(url);
		return true;
	}

}
