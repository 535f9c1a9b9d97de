/*
 * Feedback listener handed to the builder on a fund feedback click; it only keeps that click
 * listener.
 */
package com.wbtech.ums.test;

import com.evtanix.android.feedback.FeedBackListener;

final class FeedbackFundCallback implements FeedBackListener {
	final FeedbackFundListener listener;

	FeedbackFundCallback(FeedbackFundListener listener) {
		this.listener = listener;
	}
}
