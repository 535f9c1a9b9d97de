package com.evtanix.sat.strategy;

import android.view.View;

import com.evtanix.sat.view.ScrollDialog;

/**
 * Confirm button of the restart dialog; no check is made before the request.
 */
final class RestartStrategyClickListener implements View.OnClickListener {
	private final ScrollDialog dialog;
	final StrategyDetailsActivity activity;

	RestartStrategyClickListener(StrategyDetailsActivity activity, ScrollDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog and asks the server to restart the strategy.
		dialog.dismiss();
		StrategyDetailsActivity.requestRestartStrategy(activity);
	}
}
