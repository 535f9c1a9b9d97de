/*
 * Pairs a MoveBrokerActivity with the ConfirmDialog whose button it serves, so one click closes
 * both.
 */
package com.evtanix.sat.broker;

import android.app.Activity;
import android.view.View;

import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.view.ConfirmDialog;

/**
 * Confirm button: dismisses the dialog, finishes with RESULT_OK, then opens the trading client.
 */
final class MoveBrokerConfirmListener implements View.OnClickListener {
	final MoveBrokerActivity activity;
	private final ConfirmDialog dialog;

	MoveBrokerConfirmListener(MoveBrokerActivity moveBrokerActivity,
			ConfirmDialog confirmDialog) {
		activity = moveBrokerActivity;
		dialog = confirmDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		// The activity still works as the Context here, since finish() only requests that it
		// close.
		AppUtils.openTradingClient(activity);
	}
}
