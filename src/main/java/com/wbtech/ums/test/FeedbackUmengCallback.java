/*
 * Feedback listener handed to the builder on a test feedback click; it only keeps that click
 * listener.
 */
package com.wbtech.ums.test;

import com.evtanix.android.feedback.FeedBackListener;

final class FeedbackUmengCallback implements FeedBackListener {
	final FeedbackUmengListener listener;

	FeedbackUmengCallback(FeedbackUmengListener listener) {
		this.listener = listener;
	}
}
