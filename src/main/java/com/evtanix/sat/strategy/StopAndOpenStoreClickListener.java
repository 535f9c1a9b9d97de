package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ConfirmDialog;

final class StopAndOpenStoreClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private final ConfirmDialog dialog;

	StopAndOpenStoreClickListener(StrategyDetailsActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Stops the strategy and has the app store opened once it has stopped.
		dialog.dismiss();
		activity.openStoreAfterStop = true;
		StrategyDetailsActivity.requestCloseStrategy(activity);
	}
}
