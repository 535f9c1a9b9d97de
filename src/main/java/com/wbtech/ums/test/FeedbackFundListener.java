/*
 * Click handler that opens a fund-type feedback screen over the main activity in activity style.
 * Every click creates a new builder and a new callback that points back to this listener.
 */
package com.wbtech.ums.test;

import android.view.View;

import com.evtanix.android.feedback.ActivityStyle;
import com.evtanix.android.feedback.FeedBackBuilder;

final class FeedbackFundListener implements View.OnClickListener {
	final MainActivity activity;

	FeedbackFundListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new FeedBackBuilder().setListener(new FeedbackFundCallback(this))
				.setAppVer("V1.0").setChannel("umeng").setForType("fund")// 基金
				.setStyle(new ActivityStyle())
				.build().show(this.activity);
	}
}
