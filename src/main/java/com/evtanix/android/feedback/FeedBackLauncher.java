/*
 * Holds what FeedBackBuilder prepared and, on show, either opens a Dialog built around an inflated
 * FeedBackView or starts FeedBackActivity. It requires the UI thread, a context and a non-empty
 * URL. In the Dialog style, show does nothing unless the context is a live Activity and a listener
 * is set.
 */
package com.evtanix.android.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Window;

/**
 * <p>此类通过方法{@link #show(Context)}启动反馈窗口。
 *
 */
public final class FeedBackLauncher {

	/** packageName */
	String packageName = null;
	/** feedBackUrl */
	String feedBackUrl = null;
	/** viewStyle */
	FeedbackInfo viewStyle = null;
	/** styleType：1 为Dialog样式，2 为Activity样式 */
	int styleType = 1;
	/** listener */
	FeedBackListener listener = null;

	/** 显示反馈窗口（必须在UI线程调用）。<br>
	 * @param context context
	 */
	public final void show(Context context) {
		 // Views and dialogs may only be built on the main thread, so other threads fail here.
		 if (Looper.getMainLooper() != Looper.myLooper()) {
	            throw new IllegalStateException("show 方法必须在UI线程中调用!");
	     }
		if (context == null) {
			throw new IllegalStateException("context 不能为空!");
		}
		if (feedBackUrl == null || "".equals(feedBackUrl)) {
			throw new IllegalStateException("feedBackUrl 不能为空!");
		}

		switch (styleType) {
		case 1:
			if (context != null && context instanceof Activity && listener != null
					&& !((Activity) context).isFinishing()) {
				// The root of the inflated layout must be a FeedBackView, or this cast fails.
				FeedBackView feedBackView = (FeedBackView) ((Activity) context).getLayoutInflater().inflate(R.layout.feedback_marketandfeedback_layout, null);
				feedBackView.setListener(listener);
				if (viewStyle != null) {
					feedBackView.applyStyle(viewStyle);
				}
				Dialog dialog = new Dialog(context, R.style.FeedbackDialog);
				dialog.setCanceledOnTouchOutside(false);
				// The window feature must be requested before setContentView, which Android
				// requires.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(feedBackView);
				// The view keeps the dialog so its button clicks can dismiss it.
				feedBackView.setDialog(dialog);
				feedBackView.setPackageName(packageName);
				feedBackView.setFeedBackUrl(feedBackUrl);
				dialog.show();
			}
			break;

		case 2:
			// Unlike case 1, this needs neither an Activity context nor a listener.
			FeedBackUtils.openFeedBackActivity(context, feedBackUrl);
			break;

		default:
			break;
		}
	}
}
