/*
 * Shows the feedback page whose URL arrives under the intent extra feedback_url_key, in a WebView
 * that fills the activity. The chrome and web-view clients call showProgress and hideProgress as
 * the page starts, progresses and finishes. Cancelling the progress dialog also hides it.
 */
package com.evtanix.android.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 此类用于加载反馈信息页面，页面地址{@link #feedbackUrl}通过Intent的 feedback_url_key 传入。
 */
public class FeedBackActivity extends Activity implements DialogInterface.OnCancelListener {

	/**
	 *
	 * 页面URL,不能为空。
	 */
	private String feedbackUrl = null;
	/**
	 * webView.
	 */
	WebView webView = null;
	/**
	 * dialog.
	 */
	private ProgressDialog progressDialog = null;

	/*package*/boolean pageLoading;

	/**
	 * Creates a new indeterminate, cancellable dialog only when none is showing, so repeated page
	 * starts do not stack dialogs. onCancel is registered as its cancel listener.
	 */
	public final void showProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, null, this.getResources().getString(R.string.loadingdata), true, true);
			progressDialog.setOnCancelListener(this);
		}
	}

	public final void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			// Clearing the field after cancel lets the next showProgress create a fresh dialog.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public void onCancel(DialogInterface dialog) {
		hideProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedbackUrl = getIntent().getStringExtra("feedback_url_key");
		// Without a URL there is nothing to load, so the activity fails at creation instead.
		if (feedbackUrl == null) {
			throw new IllegalStateException("FeedBackActivity_onCreate:url 不能为空！");
		}

		webView = new WebView(this);
		webView.loadUrl(feedbackUrl);
		webView.setWebChromeClient(new FeedBackChromeClient(this));
		webView.setWebViewClient(new FeedBackWebViewClient(this));
		this.setContentView(webView);
	}
}
