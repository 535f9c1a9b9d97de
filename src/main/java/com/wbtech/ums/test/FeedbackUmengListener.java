/*
 * Click handler that opens a test-type feedback form over the main activity in dialog style,
 * unlike the fund button's activity style. It also sets a package name on the builder.
 */
package com.wbtech.ums.test;

import android.view.View;

import com.evtanix.android.feedback.DialogStyle;
import com.evtanix.android.feedback.FeedBackBuilder;

final class FeedbackUmengListener implements View.OnClickListener {
	final MainActivity activity;

	FeedbackUmengListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new FeedBackBuilder().setListener(new FeedbackUmengCallback(this))
				.setAppVer("V1.0").setChannel("umeng").setForType("test")
				.setPackageName("test.test.test").setStyle(new DialogStyle())
				.build().show(this.activity);
	}
}
