package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ConfirmDialog;

final class StopAndOpenTradingClientClickListener implements View.OnClickListener {
	final StrategyDetailsActivity activity;
	private final ConfirmDialog dialog;

	StopAndOpenTradingClientClickListener(StrategyDetailsActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Stops the strategy and has the trading client opened once it has stopped.
		dialog.dismiss();
		// Set before the request so the stop result sees it; StopStrategyClickListener clears it.
		activity.openTradingClientAfterStop = true;
		StrategyDetailsActivity.requestCloseStrategy(activity);
	}
}
